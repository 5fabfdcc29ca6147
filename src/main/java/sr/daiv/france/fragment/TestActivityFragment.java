/*
 * Shows a word quiz built from the host TestActivity's target phrase and a random set of records
 * that RecordDao draws from the phrase's category. Each record becomes a card showing its foreign
 * and Chinese text in a vertical RecyclerView. onCreateView sets up the list, and
 * onActivityCreated, which the lifecycle runs after it, fills the list and finds correctIndex, the
 * position of the card whose sid matches the phrase. Tapping a card shows a snackbar saying
 * whether its position equals correctIndex, with an action that dismisses it.
 */
package sr.daiv.france.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import sr.daiv.france.R;
import sr.daiv.france.activity.TestActivity;
import sr.daiv.france.adapter.RecyclerItemClickListener;
import sr.daiv.france.cache.RecordDao;
import sr.daiv.france.entity.Record;

/**
 * 四选一的单词测试
 */
public class TestActivityFragment extends Fragment {
    RecyclerView cardList;
    TextView questionText;

    /**
     * Card position of the correct answer; it stays 0 until onActivityCreated sets it.
     */
    int correctIndex=0;
    public TestActivityFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast means this fragment works only inside TestActivity, whose phrase must already
        // be set.
        Record phrase=((TestActivity)getActivity()).phrase;
        // getRandomRecords gives four records, or fewer for a smaller category. If none has the
        // phrase's sid, correctIndex stays 0. If several do, the last one wins.
        List<Record> options=new RecordDao(getActivity()).getRandomRecords(phrase.getClassify(),phrase.getSid());
        for(int i=0;i<options.size();i++){
            if (options.get(i).getSid()==phrase.getSid())correctIndex=i;
        }
        // The adapter and touch listener are added in onActivityCreated, after onCreateView has
        // set cardList.
        cardList.setAdapter(new CardAdapter(options));
        cardList.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.ItemClickCallback() {
            @Override
            public void onItemClick(View view, final int position) {
                // position is the tapped card's adapter index, e.g. tapping the third card gives
                // 2, which is correct only when correctIndex is 2.
                final Snackbar sb=Snackbar.make(view,correctIndex==position?"答题正确":"答题错误", Snackbar.LENGTH_LONG);
                sb.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.colorPrimary));
                sb.show();
                // The action, set after show, only dismisses the snackbar; otherwise it lasts
                // LENGTH_LONG.
                sb.setAction("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sb.dismiss();
                    }
                });
            }
        }));

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_test, container, false);
        cardList = view.findViewById(R.id.cardList);
        questionText=view.findViewById(R.id.questText);
        // Fixed size tells RecyclerView that the list's own size does not change with its
        // contents.
        cardList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        cardList.setLayoutManager(llm);
        return view;
    }

    class CardAdapter extends RecyclerView.Adapter<CardViewHolder>{

        /**
         * Held as given; card order is the order returned by getRandomRecords, which correctIndex
         * refers to.
         */
        List<Record> questions;
        public CardAdapter(List<Record> questions) {
            super();
            this.questions = questions;
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated against the parent but not attached, so the RecyclerView attaches it
            // itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_test_fragment_card,viewGroup,false);
            return new CardViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CardViewHolder cardViewHolder, int i) {
            Record record= questions.get(i);
            cardViewHolder.foreignText.setText(record.getForeign());
            cardViewHolder.chineseText.setText(record.getChinese());
        }
    }


    class CardViewHolder extends RecyclerView.ViewHolder {
        protected TextView foreignText;
        protected TextView chineseText;

        public CardViewHolder(View itemView) {
            super(itemView);
            // vEn and vCn receive the record's foreign and Chinese text in onBindViewHolder.
            foreignText = itemView.findViewById(R.id.vEn);
            chineseText = itemView.findViewById(R.id.vCn);
        }
    }
}
