/*
 * Shows all 26 letters in a grid, each cell with two images taken at the same index from
 * AppConfig.letterImages and AppConfig.secondaryLetterImages, and plays a letter's sound when its
 * cell is tapped. The grid position is passed straight to SoundManager as the sound index, the
 * same letter index space the game fragment uses.
 */
package sr.daiv.france.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import sr.daiv.france.AppConfig;
import sr.daiv.france.R;
import sr.daiv.france.util.SoundManager;

/**
 * 字母学习Fragment
 * 字母矩阵，点击字母播放发音
 */
public class AlphabetStudyFragment extends Fragment {

    /**
     * Both arrays need at least 26 entries in the same letter order, since one loop index reads
     * both.
     */
    private int[] imageIds = AppConfig.letterImages;
    private int[] labelIds = AppConfig.secondaryLetterImages;

    public static AlphabetStudyFragment newInstance() {
        AlphabetStudyFragment fragment = new AlphabetStudyFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alphabet_study,container,false);

        GridView gd = view.findViewById(R.id.gridview_alphabet);
        //生成动态数组，放入字母数据,添加图片和文字
        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < 26; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", imageIds[i]);//添加图像资源的ID
            map.put("ItemImage1", labelIds[i]);
            lstImageItem.add(map);
        }
        //生成适配器的ImageItem <====> 动态数组的元素，两者一一对应
        SimpleAdapter saImageItems = new SimpleAdapter(getActivity(),
                lstImageItem,// 数据源
                R.layout.fragment_alphabet_study_item,//xml实现
                new String[] {"ItemImage","ItemImage1"},
                new int[] {R.id.ItemImage_alphabet,R.id.ItemImage_alphabet1});
        //添加并且显示
        gd.setAdapter(saImageItems);
        //添加消息处理 ItemClickListener
        gd.setOnItemClickListener(new ItemClickListener());

        return view;
    }

    final class ItemClickListener implements  AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // position 0–25 follows the list order, so cell n plays letter n.
            SoundManager.play(position);
        }
    }
}
