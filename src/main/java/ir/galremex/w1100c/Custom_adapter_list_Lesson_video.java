/*
 * Binds RowItem_listlesson entries to rows of the layout given as resourceId. Rows are inflated
 * once and recycled, with their two TextViews held in a ViewHolder tag. The lesson id on the item
 * is not displayed.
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
 * Shows one lesson per row of the lesson video screen's list: columns 1 and 2 of les_list.
 */
public class Custom_adapter_list_Lesson_video extends ArrayAdapter<RowItem_listlesson> {

    Context context;
    int resourceId;

    public Custom_adapter_list_Lesson_video(Context context, int resourceId, List<RowItem_listlesson> items) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
    }

    private class ViewHolder {
        TextView txtTitleEn;
        TextView txtTitle;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RowItem_listlesson rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.txtTitleEn = convertView.findViewById(R.id.txt_title_item);
            holder.txtTitle = convertView.findViewById(R.id.txt_id_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The English title goes into txt_title_item and the Persian title into txt_id_item;
        // LessonVideoTest reads "Lesson 2: Travel" from txt_title_item of row 1.
        holder.txtTitleEn.setText(rowItem.getTitleEn());
        holder.txtTitle.setText(rowItem.getTitle());
        return convertView;
    }
}
