/*
 * Lists quizzes in a ListView through QuizListViewAdapter, passing it the ids collected in
 * mQuizIds. Ids come from a JSON array given to the constructor or from the "-"-separated segment
 * of a deep link, and both leave the list empty for "all". The adapter is built in onStart from
 * the ids gathered by then, and its notification button listener is removed in onDestroyView.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.R;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.adapter.QuizListViewAdapter;

import org.json.JSONArray;
import org.json.JSONException;

public class QuizOverviewFragment extends MeaFragment {

    private static String TAG = QuizOverviewFragment.class.getSimpleName();
    private QuizListViewAdapter adapter;
    private View mLayout;

    /**
     * Stays empty for null, "null" or "all" input; the adapter receives this list as it is.
     */
    private List<Long> mQuizIds = new ArrayList<>();

    /**
     * constructor with given quiz ids as JSON array
     */
    public QuizOverviewFragment(String quizIds){
        // A JSON parse error is only printed and keeps whatever ids were read before the failure.
        if(quizIds != null && !quizIds.equals("null") && !quizIds.equals("all")){
            try {
                JSONArray quizIdsArray = new JSONArray(quizIds);
                for(int i = 0; i < quizIdsArray.length(); i++){
                    mQuizIds.add(quizIdsArray.getLong(i));
                }

            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    public QuizOverviewFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mLayout =  inflater.inflate(R.layout.quiz_overview_fragment, container, false);
        mLayout.setBackgroundColor(mColors.getBackgroundColor());

        return mLayout;
    }

    @Override
    public void onStart() {
        super.onStart();

        mPiwikTracker.trackScreenView("quiz", null, mActivity.getApplicationContext());

        setTitle(L.get(LKey.QUIZ_NAV_ITEM_TITLE));

        adapter = new QuizListViewAdapter(mActivity, mQuizIds);

        ListView listView = (ListView) mLayout.findViewById(R.id.quizListView);
        listView.setDividerHeight(0);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        enableMenuButton();

    }

    @Override
    public void onDestroyView() {
        if(adapter != null){
            adapter.removeNotificationBtnListener();
        }
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public boolean initDeepLinkParams(String deepLinkContent){
        // passed params: "-"-separated ids or "all"
        if(deepLinkContent.contains("/")) {
            String[] deepLinkParamsArray = deepLinkContent.split("/");
            // Example: "quiz/3-7" adds ids 3 and 7, while "quiz/all" or a text without "/" adds
            // none; these ids are appended to any the constructor already added.
            if(deepLinkParamsArray.length > 1 && !deepLinkParamsArray[1].contains("all")) {
                String[] quizIdsArray = deepLinkParamsArray[1].split("-");
                for(int i = 0; i < quizIdsArray.length; i++){
                    mQuizIds.add(Long.parseLong(quizIdsArray[i]));
                }
            }
        }
        return super.initDeepLinkParams(deepLinkContent);
    }
}
