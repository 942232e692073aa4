/*
 * Shows the latest winners in two slots, each filled from the first entry of a static list of
 * string arrays. update converts LotUsersData entries into four-string records (uid, user name,
 * prize text, time), putting each lotUser1 into mdata12 and each lotUser2 into mdata34, and then
 * calls init to draw them. init fills row 1 from mdata12 and row 3 from mdata34, and hides rows 2
 * and 4. Because both lists are static, all instances share them, so any instance's update
 * replaces the data the others would draw next.
 */
package com.nd.android.u.tast.lottery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.u.tasklib.R;
import com.nd.android.u.tast.buss.TaskPubFunction;
import com.nd.android.u.tast.lottery.dataStructure.LotUsersData;
import com.nd.android.u.tast.taskInterfaceImpl.TaskCallOtherModel;
import com.product.android.business.headImage.HeadImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ScrollDoublePrizeLayout extends LinearLayout {
    ImageView lot_user1_head, lot_user2_head, lot_user3_head, lot_user4_head;
    LinearLayout layout13, layout24;
    TextView lot_user1_name, lot_user1_prise, lot_user1_time;
    TextView lot_user2_name, lot_user2_prise, lot_user2_time;
    TextView lot_user3_name, lot_user3_prise, lot_user3_time;
    TextView lot_user4_name, lot_user4_prise, lot_user4_time;
    RelativeLayout lot_user1, lot_user2, lot_user3, lot_user4;
    //LotUser1 的中奖用户数据
    static List<String[]> mdata12 = new ArrayList<String[]>();
    //LotUser2 的中奖用户数据
    static List<String[]> mdata34 = new ArrayList<String[]>();

    Context mContext;

    public ScrollDoublePrizeLayout(Context context) {
        // Passes null attributes so both constructors share one inflation and lookup path.
        this(context, null);
    }

    public ScrollDoublePrizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout here, so the findViewById calls
        // below resolve inside it.
        inflater.inflate(R.layout.lot_user_prize_doublelayout_item, this);

        // The fields named layout13 and layout24 are bound to R.id.layout1 and R.id.layout2.
        layout13 = (LinearLayout) findViewById(R.id.layout1);
        layout24 = (LinearLayout) findViewById(R.id.layout2);

        lot_user1 = (RelativeLayout) findViewById(R.id.lot_user1);
        lot_user1_head = (ImageView) findViewById(R.id.lot_user1_head);
        lot_user1_name = (TextView) findViewById(R.id.lot_user1_name);
        lot_user1_prise = (TextView) findViewById(R.id.lot_user1_prise);
        lot_user1_time = (TextView) findViewById(R.id.lot_user1_time);
        lot_user2 = (RelativeLayout) findViewById(R.id.lot_user2);
        lot_user2_head = (ImageView) findViewById(R.id.lot_user2_head);
        lot_user2_name = (TextView) findViewById(R.id.lot_user2_name);
        lot_user2_prise = (TextView) findViewById(R.id.lot_user2_prise);
        lot_user2_time = (TextView) findViewById(R.id.lot_user2_time);
        lot_user3 = (RelativeLayout) findViewById(R.id.lot_user3);
        lot_user3_head = (ImageView) findViewById(R.id.lot_user3_head);
        lot_user3_name = (TextView) findViewById(R.id.lot_user3_name);
        lot_user3_prise = (TextView) findViewById(R.id.lot_user3_prise);
        lot_user3_time = (TextView) findViewById(R.id.lot_user3_time);
        lot_user4 = (RelativeLayout) findViewById(R.id.lot_user4);
        lot_user4_head = (ImageView) findViewById(R.id.lot_user4_head);
        lot_user4_name = (TextView) findViewById(R.id.lot_user4_name);
        lot_user4_prise = (TextView) findViewById(R.id.lot_user4_prise);
        lot_user4_time = (TextView) findViewById(R.id.lot_user4_time);

    }

    /**
     * Only index 0 of each list is drawn, and later records collected by update are kept but not
     * shown. An empty list leaves its matching rows untouched.
     */
    private void init() {
        if (mdata12 != null && mdata12.size() > 0) {

            String str12_lot_user_head = mdata12.get(0)[0];
            String str12_lot_user_name = mdata12.get(0)[1];
            String str12_lot_user_prise = mdata12.get(0)[2];
            String str12_lot_user_time = mdata12.get(0)[3];
            // A uid string that fails to parse leaves uid at 0 and prints the stack trace, and the
            // avatar is still requested for that value; e.g. "12345" parses to 12345.
            long uid = 0;
            try {
                uid = Long.parseLong(str12_lot_user_head);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HeadImageLoader.displayImage(uid
                    , TaskCallOtherModel.toContactGetSysAvatarID(uid)
                    , lot_user1_head);
            lot_user1_name.setText(str12_lot_user_name);
            lot_user1_prise.setText(str12_lot_user_prise);
            lot_user1_time.setText(str12_lot_user_time);
            // Row 1 is shown and row 2 hidden, so this half shows a single winner.
            lot_user1.setVisibility(View.VISIBLE);
            lot_user2.setVisibility(View.GONE);

        }
        if (mdata34 != null && mdata34.size() > 0) {
            String str34_lot_user_head = mdata34.get(0)[0];
            String str34_lot_user_name = mdata34.get(0)[1];
            String str34_lot_user_prise = mdata34.get(0)[2];
            String str34_lot_user_time = mdata34.get(0)[3];
            long uid = 0;
            try {
                uid = Long.parseLong(str34_lot_user_head);
            } catch (Exception e) {
                e.printStackTrace();
            }
            HeadImageLoader.displayImage(uid
                    , TaskCallOtherModel.toContactGetSysAvatarID(uid)
                    , lot_user3_head);
            lot_user3_name.setText(str34_lot_user_name);
            lot_user3_prise.setText(str34_lot_user_prise);
            lot_user3_time.setText(str34_lot_user_time);

            lot_user3.setVisibility(View.VISIBLE);
            // Row 3 is shown and row 4 hidden, matching the first half.
            lot_user4.setVisibility(View.GONE);
        }
    }

    /**
     * A null list changes nothing, not even the stored records. Otherwise the shared lists are
     * rebuilt from scratch and then redrawn.
     */
    public void update(List<LotUsersData> mLotUsersList) {
        if (mLotUsersList != null) {
            beforeUpdate();
            for (LotUsersData usersData : mLotUsersList) {

                if (usersData.getLotUser1() != null) {
                    // Record layout: index 0 is the uid as text, 1 the user name, 2 the rank label
                    // plus prize name, and 3 the creation time. init reads the same indices.
                    String str_lot_user_head = usersData.getLotUser1().getUid() + "";
                    String str_lot_user_name = usersData.getLotUser1().getUser_name();
                    String str_lot_user_prise = TaskPubFunction.getLotRankString(usersData.getLotUser1().getRank())
                            + usersData.getLotUser1().getPrize_name();
                    String str_lot_user_time = usersData.getLotUser1().getCreate_dt();
                    String[] str = {str_lot_user_head, str_lot_user_name, str_lot_user_prise, str_lot_user_time};
                    // The uid and prize strings come from string concatenation and are never null,
                    // so a record is dropped only when the user name or creation time is null.
                    if (str_lot_user_head != null && str_lot_user_name != null && str_lot_user_prise != null && str_lot_user_time != null) {
                        mdata12.add(str);
                    }
                }
                // lotUser2 records go to mdata34, which is drawn in row 3.
                if (usersData.getLotUser2() != null) {
                    String str_lot_user_head = usersData.getLotUser2().getUid() + "";
                    String str_lot_user_name = usersData.getLotUser2().getUser_name();
                    String str_lot_user_prise = TaskPubFunction.getLotRankString(usersData.getLotUser2().getRank())
                            + usersData.getLotUser2().getPrize_name();
                    String str_lot_user_time = usersData.getLotUser2().getCreate_dt();
                    String[] str = {str_lot_user_head, str_lot_user_name, str_lot_user_prise, str_lot_user_time};
                    if (str_lot_user_head != null && str_lot_user_name != null && str_lot_user_prise != null && str_lot_user_time != null) {
                        mdata34.add(str);
                    }
                }
            }
            init();
        }
    }

    /**
     * Clears both static lists, which all instances share, so records from an earlier update by
     * any instance are discarded.
     */
    private void beforeUpdate() {
        mdata12.clear();
        mdata34.clear();
    }
}
