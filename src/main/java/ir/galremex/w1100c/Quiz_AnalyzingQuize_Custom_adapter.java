/*
 * Binds a list of Quiz_AnalyzingQuiz_RowItem objects to rows that show a question with four
 * options. getView inflates the row layout only when there is no view to recycle, and keeps the
 * nine child views in a ViewHolder stored as the view's tag. It then fills in the texts and sets
 * each option's image visibility and text background from the item's getAnswer and getAnswer_me
 * strings.
 */
package ir.galremex.w1100c;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class Quiz_AnalyzingQuize_Custom_adapter extends ArrayAdapter<Quiz_AnalyzingQuiz_RowItem> {

    /**
     * Used to get the inflater service and to load the highlight drawable in getView.
     */
    Context context;

    public Quiz_AnalyzingQuize_Custom_adapter(Context context, int resourceId,List<Quiz_AnalyzingQuiz_RowItem> items) {
        super(context, resourceId, items);
        this.context = context;
    }

    /**
     * Holds the child views found once per inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    private class ViewHolder {

        TextView  txtQuestion;
        TextView  txtoption1;
        TextView  txtoption2;
        TextView  txtoption3;
        TextView  txtoption4;
        ImageView imgoption1;
        ImageView imgoption2;
        ImageView imgoption3;
        ImageView imgoption4;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        Quiz_AnalyzingQuiz_RowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means no row can be reused, so the layout is inflated and its
        // children are looked up here. Otherwise the holder saved in the tag is taken back.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.quiz_analizingquiz_item, null);
            holder = new ViewHolder();

            holder.txtQuestion  = convertView.findViewById(R.id.quiz_analyzing_txt_question );
            holder.txtoption1   = convertView.findViewById(R.id.quiz_analyzing_txt_option1  );
            holder.txtoption2   = convertView.findViewById(R.id.quiz_analyzing_txt_option2  );
            holder.txtoption3   = convertView.findViewById(R.id.quiz_analyzing_txt_option3  );
            holder.txtoption4   = convertView.findViewById(R.id.quiz_analyzing_txt_option4  );

            holder.imgoption1   = convertView.findViewById(R.id.quiz_analyzing_img_option1 );
            holder.imgoption2   = convertView.findViewById(R.id.quiz_analyzing_img_option2 );
            holder.imgoption3   = convertView.findViewById(R.id.quiz_analyzing_img_option3 );
            holder.imgoption4   = convertView.findViewById(R.id.quiz_analyzing_img_option4 );

            // The tag carries the holder to later getView calls that receive this view as
            // convertView.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtQuestion.setText(rowItem.getQuestion());
        holder.txtoption1.setText(rowItem.getOption1());
        holder.txtoption2.setText(rowItem.getOption2());
        holder.txtoption3.setText(rowItem.getOption3());
        holder.txtoption4.setText(rowItem.getOption4());


        // An option's image is shown only when getAnswer equals that option's number as a string.
        // For example, "3" shows imgoption3 and hides the other three, while a value outside "1"
        // to "4" hides all four. The else branches are needed because a recycled row keeps the
        // visibility set for its previous item. getAnswer must not return null here.
        if (getItem(position).getAnswer().equals("1")){
            holder.imgoption1.setVisibility(View.VISIBLE);
        }else {
            holder.imgoption1.setVisibility(View.INVISIBLE);
        }

        if (getItem(position).getAnswer().equals("2")){
            holder.imgoption2.setVisibility(View.VISIBLE);
        }else {
            holder.imgoption2.setVisibility(View.INVISIBLE);
        }
        if (getItem(position).getAnswer().equals("3")){
            holder.imgoption3.setVisibility(View.VISIBLE);
        }else {
            holder.imgoption3.setVisibility(View.INVISIBLE);
        }
        if (getItem(position).getAnswer().equals("4")){
            holder.imgoption4.setVisibility(View.VISIBLE);
        }else {
            holder.imgoption4.setVisibility(View.INVISIBLE);
        }

        // Uses the same matching on getAnswer_me, but for the option text backgrounds. The
        // matching option gets the quize_analyzing_bg_shape drawable and the other options are
        // reset to white, which clears any highlight left on a reused row.
        if (getItem(position).getAnswer_me().equals("1")){
            holder.txtoption1.setBackground(context.getResources().getDrawable(R.drawable.quize_analyzing_bg_shape));
        }else {
            holder.txtoption1.setBackgroundColor(Color.WHITE);
        }

        if (getItem(position).getAnswer_me().equals("2")){
            holder.txtoption2.setBackground(context.getResources().getDrawable(R.drawable.quize_analyzing_bg_shape));
        }else {
            holder.txtoption2.setBackgroundColor(Color.WHITE);
        }

        if (getItem(position).getAnswer_me().equals("3")){
            holder.txtoption3.setBackground(context.getResources().getDrawable(R.drawable.quize_analyzing_bg_shape));
        }else {
            holder.txtoption3.setBackgroundColor(Color.WHITE);
        }

        if (getItem(position).getAnswer_me().equals("4")){
            holder.txtoption4.setBackground(context.getResources().getDrawable(R.drawable.quize_analyzing_bg_shape));
        }else {
            holder.txtoption4.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }

    /**
     * Looks up the resource named pVariableName of type pResourcename in the app's package.
     * Resources.getIdentifier returns 0 when no such resource exists.
     */
    public static int getResourceId(Context context, String pVariableName, String pResourcename) {

        return context.getResources().getIdentifier(pVariableName, pResourcename, context.getPackageName());
    }
}
