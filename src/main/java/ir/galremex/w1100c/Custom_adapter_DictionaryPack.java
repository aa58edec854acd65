/*
 * Binds RowItem_DictionaryPack entries to rows of the layout given as resourceId. Each row shows
 * the English word and its phonetic. The Persian meaning rides on the item but is not put in the
 * row. getView keeps the two TextViews in a ViewHolder stored as the row's tag, so findViewById
 * runs only when a row is first inflated.
 */
package ir.galremex.w1100c;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows one word per row with its phonetic.
 */
public class Custom_adapter_DictionaryPack extends ArrayAdapter<RowItem_DictionaryPack> {

    Context context;
    int resourceId;

    public Custom_adapter_DictionaryPack(Context context, int resourceId, List<RowItem_DictionaryPack> items) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
    }

    private class ViewHolder {
        TextView txtWordEn;
        TextView txtWordPhonetic;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RowItem_DictionaryPack rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            // Inflating with a null parent means the layout root's own layout params are not
            // applied, and the ListView sizes the row.
            convertView = mInflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.txtWordEn = convertView.findViewById(R.id.txt_word_en);
            holder.txtWordPhonetic = convertView.findViewById(R.id.txt_word_phonetic);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the ViewHolder set as its tag above, so only the two
            // texts below change.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtWordEn.setText(rowItem.getWordEn());
        holder.txtWordPhonetic.setText(rowItem.getWordPhonetic());
        return convertView;
    }
}
