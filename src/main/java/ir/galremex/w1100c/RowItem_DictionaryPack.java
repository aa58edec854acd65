package ir.galremex.w1100c;

/**
 * One word of les_new_word: the English word, its Persian meaning and its phonetic, the last two
 * already decrypted.
 */
public class RowItem_DictionaryPack {

    private String word_en;
    private String word_fa;
    private String word_phonetic;

    public RowItem_DictionaryPack(String word_en, String word_fa, String word_phonetic) {
        this.word_en = word_en;
        this.word_fa = word_fa;
        this.word_phonetic = word_phonetic;
    }

    public String getWordEn() {
        return word_en;
    }

    public String getWordFa() {
        return word_fa;
    }

    public String getWordPhonetic() {
        return word_phonetic;
    }
}
