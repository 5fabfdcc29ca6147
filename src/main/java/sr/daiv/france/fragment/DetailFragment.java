/*
 * Shows a lesson's detail text in a scroll view, with buttons that step the text size up or down
 * by one. The size lives in a static field shared by all instances. It is loaded from the default
 * preferences under StudyTextSizeDefault (25 when unset) and written back on each change, after
 * which the updater action runs. The lesson and action arrive through the two-argument
 * constructor, hence the suppressed ValidFragment lint.
 */
package sr.daiv.france.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import sr.daiv.france.R;
import sr.daiv.france.entity.Lesson;
import sr.daiv.france.task.Action;

@SuppressLint("ValidFragment")
public class DetailFragment extends Fragment {
    Lesson content;
    private TextView textView;
    Action updater;

    private ScrollView scrollView;
    /**
     * Static, so every DetailFragment shows the same size; the float is cut to int when applied.
     */
    private static float textSize;

    public DetailFragment(Lesson content, Action updater) {
        this.content = content;
        this.updater=updater;
    }

    public DetailFragment() {

    }

    public static Fragment newInstance(Lesson content, Action updater) {
        return new DetailFragment(content,updater);
    }

    private void loadTextSize() {
        // 0 is the default for an absent key and is read as unset.
        textSize = PreferenceManager.getDefaultSharedPreferences(getActivity()).getFloat("StudyTextSizeDefault", 0);
        if (textSize == 0) {
            textSize = 25;
        }
    }

    public void applyTextSize(TextView textView) {
        // setTextSize takes scaled pixels; the cast drops any fraction, e.g. 25.0 becomes 25.
        textView.setTextSize((int)textSize);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_detail, container, false);
        scrollView=rootView.findViewById(R.id.parentLayout);
        ImageButton btn_plus=rootView.findViewById(R.id.btn_plus);
        btn_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps up only from 30 or below, so the largest size reached is 31: at 30 a tap
                // gives 31, and the next tap shows the toast.
                if(textSize<=30) {
                    textSize=textSize+1;
                    // commit writes synchronously, so the new size is stored before the updater
                    // runs.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("StudyTextSizeDefault", textSize).commit();
                    applyTextSize(textView);
                    updater.perform();
                }else {
                    Toast.makeText(getActivity(),"够大了~又不瞎",Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageButton btn_minus=rootView.findViewById(R.id.btn_minus);
        btn_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Likewise the smallest size is 9: at 10 a tap gives 9, and the next tap shows the
                // toast.
                if(textSize>=10) {
                    textSize=textSize-1;
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putFloat("StudyTextSizeDefault", textSize).commit();
                    applyTextSize(textView);
                    updater.perform();
                }else {
                    Toast.makeText(getActivity(),"够小了~视力100？",Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Loaded before the TextView is built, so applyTextSize sees the stored size.
        loadTextSize();
        textView = new TextView(getActivity());
        applyTextSize(textView);
        textView.setText(this.content.getDetails());
        textView.setTextColor(getActivity().getResources().getColor(R.color.black));
        // The text view is made in code and added as the scroll view's child, with 80 pixels of
        // padding below it.
        scrollView.setPadding(0, 0, 0, 80);
        scrollView.addView(textView);
        return rootView;
    }
}
