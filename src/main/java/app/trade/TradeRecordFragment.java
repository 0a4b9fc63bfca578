/*
 * Shows a fixed list of trade records in a RecyclerView. When the view is created, an embedded
 * JSON string is parsed with Gson into a TradeRecordBean. Its record list is handed to
 * TradeAdapter, which inflates one item_trade_record row per record and fills four text fields
 * from it. The adapter keeps the list it was given, so row count and content follow that list.
 */
package app.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rennelin.idopthree.R;
import com.rennelin.idopthree.idmodel.TradeReCord;
import com.rennelin.idopthree.idmodel.TradeRecordBean;

import java.util.HashMap;
import java.util.List;



public final class TradeRecordFragment extends Fragment {

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // layout resource id
        return inflater.inflate(R.layout.fragment_trade_record, container, false);
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sample payload: a "tradeReCord" array of ten objects, each with trade, pr, type,
        // traderName and priceChange strings, plus a "msg" field. It is parsed again on every view
        // creation.
        String json = "{\"tradeReCord\":[{\"trade\":\"GBP/NZD\",\"pr\":\"1.9054\",\"type\":\"BUY\",\"traderName\":\"PineTrader\",\"priceChange\":\"-2.0%\"},{\"trade\":\"GBP/NZD\",\"pr\":\"1.9051\",\"type\":\"SELL\",\"traderName\":\"PineTrader\",\"priceChange\":\"-2.1%\"},{\"trade\":\"GBP/USD\",\"pr\":\"1.3370\",\"type\":\"SELL\",\"traderName\":\"BlueHarbor\",\"priceChange\":\"-0.7%\"},{\"trade\":\"EUR/USD\",\"pr\":\"1.2081\",\"type\":\"BUY\",\"traderName\":\"quietfox\",\"priceChange\":\"0,0%\"},{\"trade\":\"GBP/NZD\",\"pr\":\"1.9055\",\"type\":\"BUY\",\"traderName\":\"PineTrader\",\"priceChange\":\"-3.1%\"},{\"trade\":\"EUR/USD\",\"pr\":\"1.2083\",\"type\":\"BUY\",\"traderName\":\"PineTrader\",\"priceChange\":\"-13.6%\"},{\"trade\":\"NZD/USD\",\"pr\":\"0.7017\",\"type\":\"SELL\",\"traderName\":\"amberline\",\"priceChange\":\"0.0%\"},{\"trade\":\"GBP/USD\",\"pr\":\"1.3366\",\"type\":\"SELL\",\"traderName\":\"coldriver\",\"priceChange\":\"-0.4\"},{\"trade\":\"XAG/USD\",\"pr\":\"23.937\",\"type\":\"BUY\",\"traderName\":\"northwind\",\"priceChange\":\"0.0%\"},{\"trade\":\"EUR/USD\",\"pr\":\"1.2087\",\"type\":\"SELL\",\"traderName\":\"coldriver\",\"priceChange\":\"-0.1\"}],\"msg\":\"trade successful\"}";

        Gson gson= new Gson();
        // Gson matches JSON keys to the bean's field names, so the "tradeReCord" key must match
        // the bean field for the list to be filled.
        TradeRecordBean tradeRecordBean=gson.fromJson(json, TradeRecordBean.class);
        List<TradeReCord> tradeReCords=tradeRecordBean.getTradeReCord();

        // trade record list
        final RecyclerView postRcy = view.findViewById(R.id.recordRcy);
        // The adapter is rebuilt for each new view, so rows reflect the list parsed above.
        postRcy.setAdapter(new TradeAdapter(tradeReCords));
    }


    /**
     * 数据适配器
     */

    public static final class TradeAdapter extends RecyclerView.Adapter {

        /**
         * Holds the caller's list itself, so getItemCount and onBindViewHolder see any later
         * change to it.
         */
        public final List<TradeReCord> items;

        public TradeAdapter(final List<TradeReCord> dataList) {
            items = dataList;
        }

        /**
         * Caches the four TextViews of one row so binding does not repeat findViewById for each
         * recycled row.
         */
        public static final class TradeViewHolder extends RecyclerView.ViewHolder {

            public final TextView priceText;
            public final TextView typeText;
            public final TextView traderText;
            public final TextView changeText;

            public TradeViewHolder(final View view) {
                super(view);

                // Each cast throws ClassCastException if the view with that id in
                // item_trade_record is not a TextView.
                View textView = view.findViewById(R.id.prTv);
                priceText = (TextView) textView;

                textView = view.findViewById(R.id.typeTv);
                typeText = (TextView) textView;

                textView = view.findViewById(R.id.tradeNameTv);
                traderText = (TextView) textView;

                textView = view.findViewById(R.id.priceChangeTv);
                changeText = (TextView) textView;
            }

        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // RecyclerView passes positions from 0 to getItemCount() - 1, so the index stays
            // inside items.
            final TradeReCord item = items.get(position);
            // The cast holds because onCreateViewHolder returns a TradeViewHolder for every
            // viewType. The trade pair itself is not shown in any row.
            final TradeViewHolder h = ((TradeViewHolder) holder);
             h.priceText.setText(item.getPr());
             h.typeText.setText(item.getType());
             h.traderText.setText(item.getTraderName());
             h.changeText.setText(item.getPriceChange());
        }

        /**
         * Inflates against the parent so the row gets the parent's layout params, but leaves
         * attaching to RecyclerView (attachToRoot false).
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // item layout resource id
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_record, parent, false);
            return new TradeViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // Gives the RecyclerView its row count; an empty list shows no rows.
            return items.size();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public HashMap viewCache;
}
