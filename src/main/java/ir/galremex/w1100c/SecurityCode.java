package ir.galremex.w1100c;

/**
 * Decrypts a stored activation code with the app's own AES/CBC/PKCS5 method under a key of its
 * own. Only a code that decrypts to "R1" upgrades the user; with no code stored (null) it throws,
 * and the callers then treat the user as not upgraded.
 */
public class SecurityCode {

    private static final String REGCODE_KEY = "w1100c#regcode#7";

    public String Decrypt(String activecode) throws Exception {
        return DictionaryPack.Decrypt(activecode, REGCODE_KEY);
    }
}
