/*
 * Shows a paged list of live bets in a RecyclerView whose swipe layout refreshes from both edges.
 * onCreateView wires the swipe listener, starts the first request and sets an adapter over an
 * empty list. The first request's callback replaces that list and adapter and records the ids of
 * the page's first and last items. A swipe from the top fetches newer bets after minId, and a
 * swipe from the bottom fetches older bets before maxId. Both append into the list the current
 * adapter holds, so they expect the first request to have finished; before that, both ids are
 * still 0.
 */
package fragment;

import activity.MainActivity;

import adapter.BetAdapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import in.portkey.punterapp.FacebookHelper;
import in.portkey.punterapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.api.ApiClient;
import retrofit.client.Response;
import retrofit.response.ResponseAvailableBets;

public class ActiveBetsTab extends Fragment implements SwipyRefreshLayout.OnRefreshListener {

    ApiClient obj_api = ApiClient.getInstance();
    View rootView;
    public List<ResponseAvailableBets> responseAvailableBets = new ArrayList<>();
    public List<ResponseAvailableBets> moreAvailableBets = new ArrayList<>();
    /**
     * Id of the last item of the first page, moved to the last item of each older page; the
     * cursor for fetchPreviousBets.
     */
    private int maxId;
    /**
     * Id of the first item of the first page, then moved to the last item of each page
     * fetchMoreBets receives; the cursor sent to getMoreLiveBets.
     */
    private int minId;
    /**
     * Page size sent with every request.
     */
    private int limit = 10;
    private BetAdapter betAdapter;
    RecyclerView rv;
    SwipyRefreshLayout swipyRefreshLayout;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_active_bets_tab, container, false);
        swipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipyrefreshlayout);
        swipyRefreshLayout.setOnRefreshListener(this);
        // The request is only started here; its callback runs after this method returns, by which
        // time rv exists and the adapter below has been set.
        fetchLiveBets();

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(linearLayoutManager);
        rv.setHasFixedSize(true);
        // Gives the view an adapter over the empty list so it can lay out before the first page
        // arrives.
        betAdapter = new BetAdapter(responseAvailableBets, getActivity());
        rv.setAdapter(betAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A position other than -1 from MainActivity marks an item to drop; the list stays empty
        // until the first fetch returns.
        int position = ((MainActivity)getActivity()).getPosition();
        if(position!=-1 && position < betAdapter.getItemCount()){
            betAdapter.deleteItem(position);
            betAdapter.notifyDataSetChanged();
        }
    }



    private void fetchLiveBets() {
        // Passes Integer.MAX_VALUE where fetchPreviousBets passes maxId, the largest int cursor,
        // to ask for the first page.
        obj_api.getApi().getEarlierLiveBets(FacebookHelper.authenticatedUser.getIduser().toString(), FacebookHelper.getAuthToken(getContext()), Integer.MAX_VALUE, limit, new Callback<List<ResponseAvailableBets>>() {
            @Override
            public void success(List<ResponseAvailableBets> responseAvailableBetsList, Response response) {
                Log.i("API Call", "Success");
                // The list is replaced, not merged, so the adapter built below, in place of the one
                // over the empty list from onCreateView, shares this same list instance.
                responseAvailableBets=responseAvailableBetsList;
                // On an empty first page maxId and minId stay 0; the adapter is made all the same.
                if (responseAvailableBetsList.size() != 0) {

                    // For a page whose first item has id 50 and last item id 41, maxId becomes 41
                    // and minId becomes 50.
                    maxId = responseAvailableBetsList.get(responseAvailableBetsList.size() - 1).getIdBet();
                    minId = responseAvailableBetsList.get(0).getIdBet();
                }

                betAdapter = new BetAdapter(responseAvailableBets, getActivity());
                // Item clicks are accepted but do nothing.
                betAdapter.setOnItemClickListener(new BetAdapter.MyClickListener() {
                    @Override
                    public void onItemClick(int position, View v) {

                    }
                });
                rv.setAdapter(betAdapter);

            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchPreviousBets() {
        // Same endpoint as the first load, with maxId as the cursor, so each call asks for the
        // page after the last one loaded.
        obj_api.getApi().getEarlierLiveBets(FacebookHelper.authenticatedUser.getIduser().toString(), FacebookHelper.getAuthToken(getContext()), maxId, limit, new Callback<List<ResponseAvailableBets>>() {
            @Override
            public void success(List<ResponseAvailableBets> responseAvailableBetsList, Response response) {
                Log.i("API Call", "Success");
                moreAvailableBets = responseAvailableBetsList;
                if (responseAvailableBetsList.size() != 0) {
                    // The cursor only moves on a non-empty page, so after an empty reply the next
                    // swipe asks from the same point.
                    maxId = responseAvailableBetsList.get(responseAvailableBetsList.size() - 1).getIdBet();
                    // Older bets go at the end of the shared list, and the whole adapter is
                    // refreshed.
                    responseAvailableBets.addAll(moreAvailableBets);
                    betAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "Nothing to load", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchMoreBets() {

        obj_api.getApi().getMoreLiveBets(FacebookHelper.authenticatedUser.getIduser().toString(), FacebookHelper.getAuthToken(getContext()), minId, limit, new Callback<List<ResponseAvailableBets>>() {
            @Override
            public void success(List<ResponseAvailableBets> responseAvailableBetsList, Response response) {
                Log.i("API Call", "Success");
                moreAvailableBets = responseAvailableBetsList;
                if (responseAvailableBetsList.size() != 0) {
                    // Newer bets move minId to this page's last item; for example, a page ending
                    // in id 63 makes 63 the next cursor.
                    minId = responseAvailableBetsList.get(responseAvailableBetsList.size() - 1).getIdBet();
                    // Read before addAll so the inserted range starts at the old end: with 10
                    // items and 3 new ones, positions 10 to 12 are reported.
                    int curSize = betAdapter.getItemCount();
                    responseAvailableBets.addAll(moreAvailableBets);
                    betAdapter.notifyItemRangeInserted(curSize, moreAvailableBets.size());
                } else {
                    Toast.makeText(getActivity().getApplicationContext(), "No more bets available", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The requests below are asynchronous, so the indicator is switched off again at the end
        // of this method, before any response arrives.
        swipyRefreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            fetchMoreBets();
        } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
            fetchPreviousBets();
        }
        swipyRefreshLayout.setRefreshing(false);
    }


}
