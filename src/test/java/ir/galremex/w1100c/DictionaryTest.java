/*
 * Walks from the start screen into the dictionary. It checks the full word list and the first
 * row's word and phonetic. It then types a filter, taps a filtered row and checks the meaning
 * shown in a snackbar. Finally it leaves through the back image button.
 */
package ir.galremex.w1100c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest extends AppTest {

    @Test
    public void listsFiltersAndShowsTheMeaning() {
        MainActivity main = start();
        click(main, R.id.btn_dictionary);
        DictionaryPack dictionary = next(main, DictionaryPack.class);

        ListView list = dictionary.findViewById(R.id.listview_dictionrypack);
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("relative", text(row, R.id.txt_word_en));
        assertEquals("ˈrelətɪv", text(row, R.id.txt_word_phonetic));

        ((EditText) dictionary.findViewById(R.id.editText_dictionary)).setText("age");
        // The count is read right after setText with no idle(), so the filter is expected to apply
        // synchronously on the text change: "age" leaves two words, and "luggage" is the second.
        list = dictionary.findViewById(R.id.listview_dictionrypack);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("luggage", text(list.getAdapter().getView(1, null, list), R.id.txt_word_en));

        tapRow(list, 1);
        // The snackbar text is the word's Persian meaning, read through the Material library's own
        // snackbar_text id.
        assertEquals("چمدان", text(dictionary, com.google.android.material.R.id.snackbar_text));

        click(dictionary, R.id.imgbtn_diction);
        assertTrue(dictionary.isFinishing());
    }
}
