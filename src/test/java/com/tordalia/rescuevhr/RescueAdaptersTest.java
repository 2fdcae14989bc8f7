/*
 * Checks two list adapters by asking them for rows under a FrameLayout inside a bare Activity.
 * RescueOrderAdapter rows are checked per order status: the status text, which fee rows are
 * visible and the shared fields. One row view is reused across statuses, the way a list recycles
 * views. Further tests cover the destination row, empty money values and appending versus clearing
 * the data. RescueItemListAdapter rows show the name, the price with the yuan suffix, and a remark
 * row only when a description is set.
 */
package com.tordalia.rescuevhr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tordalia.app.adapter.RescueItemListAdapter;
import com.tordalia.app.adapter.RescueOrderAdapter;
import com.tordalia.app.bean.RescueItemBean;
import com.tordalia.app.bean.RescueOrderListBean;
import com.tordalia.fitcar.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** F1 rescue order rows, F2 rescue item rows. */
@RunWith(RobolectricTestRunner.class)
public class RescueAdaptersTest {
    private Activity activity;
    private FrameLayout parent;

    @Before
    public void setUp() {
        // A bare Activity is enough as the inflation context for both adapters.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The parent is never attached; it only gives getView a ViewGroup to inflate against.
        parent = new FrameLayout(activity);
    }

    /**
     * recId is "R" plus the status, so each row can be told apart. The same money string goes into
     * all three fee fields, so any visible fee row shows that value.
     */
    private static RescueOrderListBean.RescueOrder order(String status, String rescueName, String money) {
        RescueOrderListBean.RescueOrder o = new RescueOrderListBean.RescueOrder();
        o.recId = "R" + status;
        o.lpo = "A12345";
        o.rescueAddress = "North Road 1";
        o.destination = "Garage 9";
        o.rescueName = rescueName;
        o.orderMoney = money;
        o.emptyingFee = money;
        o.refundMoney = money;
        o.orderStatus = status;
        return o;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachStatusHasItsTextAndFeeRows() {
        // status, text, expenses, surcharge, amount, refund
        Object[][] table = {
                {"100", R.string.tobepaid, true, false, false, false},
                {"101", R.string.have_in_hand, true, false, false, false},
                {"102", R.string.already_completed, true, false, false, false},
                {"103", R.string.paidfailure, true, false, false, false},
                {"200", R.string.pending_refund, false, true, true, false},
                {"201", R.string.pending_refund, false, false, true, false},
                {"202", R.string.refunded, false, true, false, true},
                {"300", R.string.pending_refund, false, false, true, false}};
        RescueOrderAdapter adapter = new RescueOrderAdapter(activity);
        List<RescueOrderListBean.RescueOrder> orders = new ArrayList<>();
        for (Object[] r : table) {
            // Every order is a 拖车 rescue with 150 as money, so only the status differs between
            // rows.
            orders.add(order((String) r[0], "拖车", "150"));
        }
        adapter.setDataSource(orders);
        View row = null;
        for (int i = 0; i < table.length; i++) {
            // Passing the previous row back means each status must set every visibility itself
            // instead of relying on a freshly inflated row.
            row = adapter.getView(i, row, parent); // recycled row, as a ListView does
            String s = (String) table[i][0];
            // The status is the assertion message, so a failure names the status that broke.
            assertEquals(s, activity.getString((Integer) table[i][1]), text(row, R.id.text_order_sta));
            assertEquals(s, table[i][2], shown(row, R.id.layout_text_rescue_expenses));
            assertEquals(s, table[i][3], shown(row, R.id.layout_non_occupancy));
            assertEquals(s, table[i][4], shown(row, R.id.layout_amount_money));
            assertEquals(s, table[i][5], shown(row, R.id.layout_refund_amount));
            assertEquals(s, "R" + s + " A12345 North Road 1 Garage 9 ¥ 150", text(row, R.id.text_order_id) + " "
                    + text(row, R.id.text_car_id) + " " + text(row, R.id.text_rescue_locus) + " "
                    + text(row, R.id.text_destination) + " " + text(row, R.id.text_rescue_expenses));
        }
    }

    @Test
    public void destinationOnlyForTrailerAndEmptyMoneyIsZero() {
        RescueOrderAdapter adapter = new RescueOrderAdapter(activity);
        // A 换胎 order is not a trailer rescue, and its money fields are all empty strings.
        adapter.setDataSource(Arrays.asList(order("202", "换胎", "")));
        View row = adapter.getView(0, null, parent);
        assertEquals(false, shown(row, R.id.layout_destination));
        assertEquals("¥ 0", text(row, R.id.text_rescue_expenses));
        assertEquals("¥ 0", text(row, R.id.text_non_occupancy_surcharge));
        assertEquals("¥ 0", text(row, R.id.text_refund_amount));
        // setDataSource appends, clear empties
        adapter.setDataSource(Arrays.asList(order("100", "拖车", "5")));
        assertEquals(2, adapter.getCount());
        adapter.clear();
        assertEquals(0, adapter.getCount());
    }

    @Test
    public void itemRowsShowNamePriceAndRemarkOnlyWhenGiven() {
        RescueItemBean.DetailBean.ListBean withDesc = new RescueItemBean.DetailBean.ListBean();
        withDesc.itemName = "拖车";
        withDesc.itemPrice = "200";
        withDesc.itemDesc = "20 km以内";
        RescueItemListAdapter adapter = new RescueItemListAdapter(activity,
                Arrays.asList(withDesc, new RescueItemBean.DetailBean.ListBean()));
        View row = adapter.getView(0, null, parent);
        assertEquals("拖车", text(row, R.id.tv_name));
        assertEquals("200" + activity.getString(R.string.buycar_yuan), text(row, R.id.tv_price));
        assertEquals(true, shown(row, R.id.ll_remark));
        assertEquals("20 km以内", text(row, R.id.tv_remark));
        // Reusing the first row checks that the remark row is hidden again and the name is cleared
        // when the bean has no values.
        row = adapter.getView(1, row, parent);
        assertEquals("", text(row, R.id.tv_name));
        // An unset price leaves only the yuan suffix.
        assertEquals(activity.getString(R.string.buycar_yuan), text(row, R.id.tv_price));
        assertEquals(false, shown(row, R.id.ll_remark));
    }
}
