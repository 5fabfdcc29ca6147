/*
 * Runs a listening quiz in which four distinct letters out of 26 are drawn and their images fill
 * four numbered cells. One of the four is chosen as the answer, and its sound is played through
 * SoundManager; the player then taps the cell they heard. refreshGrid draws the letters into
 * randomIndices and rebuilds the adapter. nextQuestion and onCreateView then take answer (a letter
 * index 0–25) and answerNumber (the cell label 1–4) from that same array, so both must run after
 * refreshGrid. A correct tap schedules nextQuestion on handler, and onDestroyView clears that
 * pending call.
 */
package sr.daiv.france.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import sr.daiv.france.AppConfig;
import sr.daiv.france.R;
import sr.daiv.france.adapter.Refreshable;
import sr.daiv.france.util.SoundManager;

/**
 * 字母游戏Fragment
 * 随机显示四个字母并播放其中一个的发音，选出听到的字母
 */
public class AlphabetGameFragment extends Fragment implements Refreshable {


    GridView gridView;
    ImageButton againButton;

    Button showAnswerButton;



    int answer; //答案字母的序号
    private int answerNumber; //答案在格子中的编号(1-4)

    /**
     * imageIds must hold at least 26 drawables, since refreshGrid indexes it with values 0 to 25.
     */
    private int[] imageIds = AppConfig.letterImages;
    /**
     * Letter indices (0–25) shown in cells 1–4 in order; the cell click handlers and the answer
     * pick both read it, and refreshGrid replaces it as a whole.
     */
    int[] randomIndices = new int[4];
    ArrayList<HashMap<String, Object>> items = new ArrayList<>();
    /**
     * Bound to the looper of the thread that constructs the fragment; it carries the delayed
     * next-question runnable.
     */
    private final Handler handler = new Handler();


    //随机选出四个题目
    private int[] pickRandomIndices(int scale) {
        // The set keeps the draws distinct: repeats are dropped, so the loop runs until four
        // different values in [0, scale) are held, which needs scale to be at least 4.
        Set<Integer> reg = new HashSet<>();
        int[] quests = new int[4];
        // 产生随机数
        Random random = new Random();
        do {
            // 将产生的随机数作为被搜索的数组的索引
            reg.add(random.nextInt(scale));
        } while (reg.size() < 4);
        // Cell order is the HashSet's iteration order, not the order in which the numbers were
        // drawn.
        Object[] objs = reg.toArray(); //将HashSet转换成数组
        for (int i = 0; i < objs.length; i++) {
            //取得HashSet中的元素填充到显示用的数组内
            quests[i] = Integer.parseInt(objs[i].toString());
        }

        return quests;
    }

    public static AlphabetGameFragment newInstance() {
        AlphabetGameFragment fragment = new AlphabetGameFragment();
        return fragment;
    }

    /**
     * 刷新GridView内容
     */
    private int[] refreshGrid() {
        items.clear();  //清楚之前的数据
        int[] randomDrawables = new int[4];
        randomIndices = pickRandomIndices(26);
        for (int i = 0; i < 4; i++) {
            // Maps each letter index to its image, e.g. index 2 takes imageIds[2], so cell i shows
            // letter randomIndices[i].
            randomDrawables[i] = imageIds[randomIndices[i]];
        }
        // A fresh adapter is set each time, so the grid is rebuilt with new cells whose click
        // handlers read randomIndices when tapped.
        GameGridAdapter adapter= new GameGridAdapter(randomDrawables);
        gridView.setAdapter(adapter);
        return randomIndices;
    }

    //重置答案按钮
    private void resetAnswerButton() {
        // Undoes onShowAnswerClick: the button becomes tappable again, its icon returns and the
        // revealed number is cleared.
        showAnswerButton.setClickable(true);
        showAnswerButton.setBackgroundResource(R.mipmap.ic_answer);
        showAnswerButton.setText("");
    }

    //设置新题目
    private void nextQuestion() {

        resetAnswerButton();
        //重 新 显 示 游 戏 界 面
        refreshGrid();
        //重新选定答案
        int selectAnswer = new Random().nextInt(4);
        answer = randomIndices[selectAnswer];
        answerNumber = selectAnswer + 1;
        //播放答案
        SoundManager.play(answer);
    }

    @Override
    public void refresh() {
        // Replays the current answer's sound without changing the question.
        SoundManager.play(answer);
    }

    /**
     * Puts the answer's cell label on the button and disables it until resetAnswerButton runs; the
     * background is removed so the number shows.
     */
    public void onShowAnswerClick(View view) {
        showAnswerButton.setClickable(false);
        showAnswerButton.setBackgroundDrawable(null);
        showAnswerButton.setText(String.valueOf(answerNumber));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_alphabet_game, container, false);

        gridView = view.findViewById(R.id.unit_gd);
        againButton = view.findViewById(R.id.bt_again);
        showAnswerButton = view.findViewById(R.id.showanswerbtn);

        showAnswerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShowAnswerClick(v);
            }
        });

        //对“再听一次”按钮的监听
        againButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                resetAnswerButton();
                //再次播放题目
                SoundManager.play(answer);
            }
        });
        // The first question is set up the same way as in nextQuestion but without playing its
        // sound; the again button or refresh plays it.
        refreshGrid();
        int selectAnswer = new Random().nextInt(4);
        //选取答案
        answer = randomIndices[selectAnswer];
        answerNumber = selectAnswer + 1;
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A next question still pending has no view left to show it.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 准备好GridView的Adapter
     */
    class GameGridAdapter extends BaseAdapter {

        int[] images;

        /**
         * The inflater comes from the host activity at construction, so the adapter must be built
         * while the fragment is attached.
         */
        GameGridAdapter(int[] items) {
            this.images = items;
            inflater = LayoutInflater.from(getActivity()); // 只构造一次
        }

        private LayoutInflater inflater;

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            return images[position];
        }

        @Override
        public long getItemId(int position) {
            // Uses the drawable id as the item id.
            return images[position];
        }

        /**
         * 每个item对应一个Cell布局view
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call; convertView is not reused.
            View view = null;
            if (inflater != null) {
                view = inflater.inflate(R.layout.fragment_alphabet_game_item, null);
                ImageView imgview = view.findViewById(R.id.fragment_itemimage);
                TextView textView = view.findViewById(R.id.fragment_itemtext);
                imgview.setImageResource(images[position]);
                // The label is the 1-based cell number, the same scale as answerNumber.
                textView.setText(position + 1 + "");
                // 设置四个格子的点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        //点击题目的一个item播放其音频
                        SoundManager.play(randomIndices[position]);
                        // The tapped letter is played right or wrong; its 1-based label is then
                        // compared with answerNumber.
                        if ((position + 1) == answerNumber) {
                            Snackbar.make(view,"恭喜,答对了,2秒后进行下一题", Snackbar.LENGTH_LONG)
                                    .setAction("OK", null)
                                    .show();
                            // The next question starts 1000 ms after the last correct tap; a
                            // further correct tap in that time replaces the pending one.
                            handler.removeCallbacksAndMessages(null);
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    nextQuestion();
                                }
                            }, 1000);
                        } else {
                            Snackbar.make(view,"回答错误,可点击查看答案或重听",Snackbar.LENGTH_SHORT)
                                    .setAction("OK",null)
                                    .show();
                        }
                    }
                });
            }
            return view;
        }
    }
}
