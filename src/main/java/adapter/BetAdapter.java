/*
 * Renders a list of bets as cards and launches the amount screen when the user picks one of a
 * bet's two answers. onBindViewHolder scans each bet's responses for the user's own transaction.
 * It then shows either an open card, with choice buttons or the amount already staked, or a closed
 * card marked won or lost. Both answer buttons pass the chosen response id, its first odd and the
 * item's position to AmountActivity as string extras. The add and delete methods change the
 * backing list in place and then notify the RecyclerView.
 */
package adapter;

import activity.AmountActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.portkey.punterapp.R;

import java.util.List;

import retrofit.response.BetOdd;
import retrofit.response.BetResponse;
import retrofit.response.ResponseAvailableBets;

public class BetAdapter extends RecyclerView.Adapter<BetAdapter.DataObjectHolder> {
    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private List<ResponseAvailableBets> mDataset;
    /**
     * Static, so one listener is shared by every adapter instance; the setter writes this shared
     * field.
     */
    private static MyClickListener myClickListener;
    private final Context context;
    /**
     * Hold the most recently inflated item view and its buttons; each onCreateViewHolder call
     * overwrites them, while binding works through the holder's own fields.
     */
    View view;
    Button action1;
    Button action2;

    public void setOnItemClickListener(MyClickListener myClickListener) {
        this.myClickListener =  myClickListener;
    }

    /**
     * Caches every child view of one item layout, both the open-card and closed-card parts, so
     * binding avoids repeated lookups.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView description;
        TextView idBet;
        RelativeLayout preBetCard;
        RelativeLayout betOverCard;
        RelativeLayout betWinHeader;
        RelativeLayout betLoseHeader;
        TextView wonPoints;
        TextView lossPoints;
        TextView userAnswer;
        TextView betOverDescription;
        Button shareButton;
        LinearLayout preBetAction;
        LinearLayout postBetAction;
        TextView friendsBets;
        TextView totalBets;
        TextView betContext;
        TextView betDate;
        Button action1;
        Button action2;

        public DataObjectHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.description);
            idBet = (TextView) itemView.findViewById(R.id.id_bet);
            preBetCard = (RelativeLayout) itemView.findViewById(R.id.main_card);
            betOverCard = (RelativeLayout) itemView.findViewById(R.id.bet_over);
            betWinHeader = (RelativeLayout) itemView.findViewById(R.id.betOver_win);
            betLoseHeader = (RelativeLayout) itemView.findViewById(R.id.betOver_loss);
            wonPoints = (TextView) itemView.findViewById(R.id.wonPoints);
            lossPoints = (TextView) itemView.findViewById(R.id.lossPoints);
            userAnswer  = (TextView) itemView.findViewById(R.id.userAnswer);
            betOverDescription = (TextView) itemView.findViewById(R.id.betOverDescription);
            shareButton = (Button) itemView.findViewById(R.id.shareButton);
            preBetAction = (LinearLayout) itemView.findViewById(R.id.pre_bet);
            postBetAction = (LinearLayout) itemView.findViewById(R.id.post_bet);
            friendsBets = (TextView) itemView.findViewById(R.id.friendsBet);
            totalBets = (TextView) itemView.findViewById(R.id.totalBets);
            betContext = (TextView) itemView.findViewById(R.id.bet_context);
            betDate = (TextView) itemView.findViewById(R.id.betDate);
            action1 = (Button) itemView.findViewById(R.id.action_1);
            action2 = (Button) itemView.findViewById(R.id.action_2);
            Log.i(LOG_TAG, "Adding Listener");
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }

    }

    /**
     * Keeps the given list itself, not a copy, so addItem, addAll and deleteItem change the
     * caller's list.
     */
    public BetAdapter(List<ResponseAvailableBets> myDataset, Context context) {
        this.mDataset = myDataset;
        this.context = context;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the item view itself.
        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyclerview_item, parent, false);
        action1 = (Button) view.findViewById(R.id.action_1);
        action2 = (Button) view.findViewById(R.id.action_2);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        holder.description.setText(mDataset.get(position).getDescription());
        holder.idBet.setText(mDataset.get(position).getIdBet()+"");
        ResponseAvailableBets currentBet = mDataset.get(position);
        List<BetResponse> allResponses = mDataset.get(position).getBetResponses();
        // Defaults used when the user has no transaction on this bet: amount 0 and an empty
        // prompt.
        int userBetAmount = 0;
        String userBetPrompt = "";
        Boolean didUserBet = false;
        int friends = currentBet.getFriendsTransactions();
        // Only counts above one use the plural text; 0 and 1 both take the single form. Example: 3
        // gives "3 " followed by the plural string.
        if(friends >1) {
            holder.friendsBets.setText(Integer.toString(friends)+" "+context.getResources().getString(R.string.friends_msg_plural));
        } else {
            holder.friendsBets.setText(Integer.toString(friends)+" "+context.getResources().getString(R.string.friends_msg_single));
        }
        holder.totalBets.setText(Integer.toString(currentBet.getPlacedTransactions()));
        // Each bet is expected to have at least two responses: the first feeds action1 and the
        // second action2.
        holder.action1.setText(allResponses.get(0).getPrompt());
        holder.action2.setText(allResponses.get(1).getPrompt());
        holder.betContext.setText(currentBet.getSubDescription());
        holder.betDate.setText(currentBet.getSubDescriptionTwo());
        // Checks only the first odd of each response and the first transaction on it; if several
        // responses hold a transaction, the last one in the list sets the amount and prompt.
        for(BetResponse response:allResponses) {
            if(response.getBetOdd().get(0).getBetTransactions().size() != 0) {
                userBetAmount = response.getBetOdd().get(0).getBetTransactions().get(0).getAmount();
                userBetPrompt = response.getPrompt();
                didUserBet = true;
            }
        }
        // An isOpen of 0 marks a settled bet; any other value shows the open card.
        if(currentBet.getIsOpen() == 0) {
            // The bet's own response, separate from the list scanned above, decides the result: a
            // transaction on its first odd counts as a win.
            BetResponse currentResponse = currentBet.getBetResponse();
            List<BetOdd> results = currentResponse.getBetOdd();
            holder.preBetCard.setVisibility(View.GONE);
            holder.betOverCard.setVisibility(View.VISIBLE);
            holder.betOverDescription.setText(mDataset.get(position).getDescription());
            if(friends>1) {
                ((TextView) holder.betOverCard.findViewById(R.id.overFriendsMsg)).setText(Integer.toString(friends)+" "+context.getResources().getString(R.string.friends_msg_plural));
            } else {
                ((TextView) holder.betOverCard.findViewById(R.id.overFriendsMsg)).setText(Integer.toString(friends)+" "+context.getResources().getString(R.string.friends_msg_single));
            }
            ((TextView) holder.betOverCard.findViewById(R.id.overTotalBets)).setText(Integer.toString(currentBet.getPlacedTransactions()));
            if(results.get(0).getBetTransactions().size() != 0) {
                holder.betWinHeader.setVisibility(View.VISIBLE);
                holder.betLoseHeader.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.VISIBLE);
                // The amount times the winning odd. Example: amount 10 with odd 3 gives 30.
                int points = userBetAmount * results.get(0).getValue();
                holder.wonPoints.setText(Integer.toString(points) + " pts");
                holder.userAnswer.setText(userBetPrompt);
                ((TextView) holder.betWinHeader.findViewById(R.id.betOver_context)).setText(currentBet.getSubDescription());
                ((TextView) holder.betWinHeader.findViewById(R.id.betOver_date)).setText(currentBet.getSubDescriptionTwo());

            } else {
                holder.betWinHeader.setVisibility(View.GONE);
                holder.betLoseHeader.setVisibility(View.VISIBLE);
                // The share button is hidden for losses; the win branch shows it again.
                holder.shareButton.setVisibility(View.GONE);
                // A loss shows the staked amount itself, e.g. 10 for a bet of 10.
                holder.lossPoints.setText(Integer.toString(userBetAmount));
                holder.userAnswer.setText(userBetPrompt);
                ((TextView) holder.betLoseHeader.findViewById(R.id.lossContext)).setText(currentBet.getSubDescription());
                ((TextView) holder.betLoseHeader.findViewById(R.id.lossDate)).setText(currentBet.getSubDescriptionTwo());
            }
        } else {
            // Every view that the other states switch is set again, as a recycled holder keeps
            // whatever visibility its previous item set.
            holder.preBetCard.setVisibility(View.VISIBLE);
            holder.betOverCard.setVisibility(View.GONE);
            // Once the user has bet, the choice buttons are replaced by the amount and prompt
            // found in the scan.
            if (didUserBet) {
                holder.preBetAction.setVisibility(View.GONE);
                holder.postBetAction.setVisibility(View.VISIBLE);
                ((TextView) holder.postBetAction.findViewById(R.id.betAmount)).setText(Integer.toString(userBetAmount));
                ((TextView) holder.postBetAction.findViewById(R.id.betPrompt)).setText(userBetPrompt);
            } else {
                holder.preBetAction.setVisibility(View.VISIBLE);
                holder.postBetAction.setVisibility(View.GONE);
            }
        }

        // Listeners read the holder's position at tap time, so inserts or removals since binding
        // are counted; a holder whose item is gone ignores the tap.
        holder.action1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Reads response 0 afresh from the list at tap time, so a changed list yields the
                // current item's data rather than the bound one.
                int betResponseId = mDataset.get(position).getBetResponses().get(0).getIdBetResponse();
                // getValue widens to float here; an odd of 3 is sent as "3.0", which
                // AmountActivity parses back with Float.parseFloat.
                float betOdd = mDataset.get(position).getBetResponses().get(0).getBetOdd().get(0).getValue();
                Bundle bundle = new Bundle();
                // Values travel as strings because AmountActivity reads them back with getString
                // under the same keys.
                bundle.putString("id", betResponseId+"");
                bundle.putString("odd", betOdd+"");
                bundle.putString("pos",position+"");
                Intent intent = new Intent(context, AmountActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.action2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // Same as action1 but for the bet's second response.
                int betResponseId = mDataset.get(position).getBetResponses().get(1).getIdBetResponse();
                float betOdd = mDataset.get(position).getBetResponses().get(1).getBetOdd().get(0).getValue();
                Bundle bundle = new Bundle();
                bundle.putString("id", betResponseId+"");
                bundle.putString("odd",betOdd+"");
                bundle.putString("pos",position+"");
                Intent intent = new Intent(context, AmountActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Appends to the end of the list; the index argument is used only for the insertion
     * notification.
     */
    public void addItem(ResponseAvailableBets dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(index);
    }
    /**
     * Rebinds every visible item, since no changed range is reported.
     */
    public void addAll(List<ResponseAvailableBets> list) {
        mDataset.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes by position, so index must lie between 0 and size minus one or the list throws
     * IndexOutOfBoundsException.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        // Size of the shared list, so changes made through the add and delete methods are counted
        // at once.
        return mDataset.size();
    }

    /**
     * Callback type held by the static listener field; it receives an item position and its view.
     */
    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
