/*
 * Lets the user enter an activation code. The code is stored in the "regcode" preferences under
 * "activecode" whether or not it is accepted. SecurityCode then checks it: only a code that
 * decrypts to "R1" is reported as accepted. Other screens decide the upgrade from the stored
 * value, so this screen only records the code and shows the verdict.
 */
package ir.galremex.w1100c;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class Upgrade_User extends AppCompatActivity {
    EditText edittext_activecode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_user);
        getSupportActionBar().hide();
        findViewById(android.R.id.content).setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        edittext_activecode = findViewById(R.id.edittext_activecode);
    }

    /**
     * Keeps the entered code in "regcode" under "activecode", where every screen reads it, and
     * tells the user whether SecurityCode accepts it.
     */
    public void btn_register_code(View view) {
        // Trimming means a code pasted with surrounding spaces is stored and checked without them.
        String activecode = edittext_activecode.getText().toString().trim();
        SharedPreferences prefs_regcode = getSharedPreferences("regcode", Context.MODE_PRIVATE);
        // The code is saved before it is checked, so a refused entry, even an empty one, replaces
        // any earlier stored code; apply writes asynchronously.
        prefs_regcode.edit().putString("activecode", activecode).apply();
        String sec_code;
        try {
            sec_code = new SecurityCode().Decrypt(activecode);
        } catch (Exception e) {
            // The exception text starts with its class name, so it can never equal "R1", and a
            // code that fails to decrypt always counts as refused.
            sec_code = e.toString();
        }
        Toast.makeText(getApplicationContext(), sec_code.equals("R1") ? R.string.active_code_accepted
                : R.string.active_code_refused, Toast.LENGTH_LONG).show();
    }

    public void imgbtn_back(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
