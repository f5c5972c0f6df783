/*
 * Shows the user's placed bets, fetched from listPlacedBets, in a RecyclerView. The list is
 * fetched on every resume, on a "refresh" broadcast while the fragment is started, and when the
 * tab's visibility hint changes while MainActivity holds a position other than -1. Each successful
 * reply replaces the list and puts a new adapter on rv. onCreate builds the filter and receiver,
 * and onStart and onStop register and unregister it in pairs.
 */
package fragment;

import activity.MainActivity;

import adapter.BetAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import in.portkey.punterapp.FacebookHelper;
import in.portkey.punterapp.R;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.api.ApiClient;
import retrofit.client.Response;
import retrofit.response.ResponseAvailableBets;

public class BetHistoryTab extends Fragment {

    ApiClient obj_api = ApiClient.getInstance();
    public List<ResponseAvailableBets> responseAvailableBets = new ArrayList<>();
    private BetAdapter betAdapter;
    RecyclerView rv;
    private LinearLayoutManager linearLayoutManager;
    IntentFilter filter;
    BroadcastReceiver mReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bet_history_tab, container, false);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        rv = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(linearLayoutManager);
        rv.setHasFixedSize(true);
        // Empty until the first fetchHistory reply replaces both the list and this adapter.
        betAdapter = new BetAdapter(responseAvailableBets, getActivity());
        rv.setAdapter(betAdapter);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        fetchHistory();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = new IntentFilter();
        filter.addAction("refresh");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("Broadcast","on receive called");
                fetchHistory();
                // The fetched data reaches the screen through the new adapter set in
                // fetchHistory's callback, not through this call.
                betAdapter.notifyDataSetChanged();

            }
        };
    }

    @Override
    public void onStart(){
        super.onStart();
        // Registered in onStart and removed in onStop, so the receiver only hears "refresh" while
        // the fragment is started.
        getActivity().registerReceiver(mReceiver,filter);
        Log.i("Broadcast","receiver registered");
    }

    @Override
    public void onStop(){
        super.onStop();
        getActivity().unregisterReceiver(mReceiver);
        Log.i("Broadcast","receiver un-registered");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity() is checked for null because the hint can change while the fragment is not
        // attached; resetting the position to -1 afterwards means one pending position triggers
        // only one fetch here.
        if (getActivity()!=null && ((MainActivity) getActivity()).getPosition() != -1) {
            fetchHistory();
            ((MainActivity) getActivity()).setPosition(-1);
            betAdapter.notifyDataSetChanged();
        }
    }

    private void fetchHistory() {
        obj_api.getApi().listPlacedBets(FacebookHelper.authenticatedUser.getIduser().toString(), FacebookHelper.getAuthToken(getContext()), new Callback<List<ResponseAvailableBets>>() {
            @Override
            public void success(List<ResponseAvailableBets> responseAvailableBetsList, Response response) {
                // The reply replaces the list rather than merging into it, so the old adapter's
                // list is dropped.
                responseAvailableBets = responseAvailableBetsList;
                betAdapter = new BetAdapter(responseAvailableBets, getActivity());
                rv.setAdapter(betAdapter);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), "" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
