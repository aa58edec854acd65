/*
 * Binds RowItem_dlManager entries to rows of the layout given as resourceId, one lesson per row. A
 * row is inflated only when the ListView hands in no recycled view. Its three TextViews are kept
 * in a ViewHolder tag and refilled for each position. The lesson id on the item is not shown in
 * the row.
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
 * Shows one lesson per row with its English title, Persian title and video size.
 */
public class Custom_adapter_list_Lesson_dlManager extends ArrayAdapter<RowItem_dlManager> {

    Context context;
    int resourceId;

    public Custom_adapter_list_Lesson_dlManager(Context context, int resourceId, List<RowItem_dlManager> items) {
        super(context, resourceId, items);
        this.context = context;
        this.resourceId = resourceId;
    }

    private class ViewHolder {
        TextView txtTitleEn;
        TextView txtTitle;
        TextView txtSizeVideo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RowItem_dlManager rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            convertView = mInflater.inflate(resourceId, null);
            holder = new ViewHolder();
            holder.txtTitleEn = convertView.findViewById(R.id.txt_lesson_title_en);
            holder.txtTitle = convertView.findViewById(R.id.txt_lesson_title);
            holder.txtSizeVideo = convertView.findViewById(R.id.txt_lesson_size_video);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its stored holder, so the three setText calls below overwrite
            // every text the previous lesson left.
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtTitleEn.setText(rowItem.getTitleEn());
        holder.txtTitle.setText(rowItem.getTitle());
        // The size is shown as stored, with no formatting here; LessonListTest expects "4.1 MB"
        // for lesson 5.
        holder.txtSizeVideo.setText(rowItem.getSizeVideo());
        return convertView;
    }
}
