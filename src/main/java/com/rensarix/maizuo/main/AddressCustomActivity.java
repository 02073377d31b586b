/*
 * Shows the user's saved delivery addresses in a swipe-to-delete list and lets the user open, add
 * or remove them. Loading and deleting run in AsyncTasks that call ServerDbImpl in the background.
 * Their onPostExecute callbacks update the shared addresses list on the UI thread and then tell
 * AddressAdapter to redraw. Tapping a row or the add control starts AddressAlterActivity for a
 * result, and an add or edit result triggers a full reload. A swipe menu item opens a confirmation
 * dialog whose positive button runs the delete task, and the error-page buttons retry the load.
 */
package com.rensarix.maizuo.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.rensarix.maizuo.ob.requestOb.ReqDeliveryAddress;
import com.rensarix.maizuo.ob.responseOb.AddressInfo;
import com.rensarix.maizuo.ob.responseOb.ResponseEntity;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.DensityUtils;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;
import com.rensarix.maizuo.view.swipetodelete.SwipeMenu;
import com.rensarix.maizuo.view.swipetodelete.SwipeMenuCreator;
import com.rensarix.maizuo.view.swipetodelete.SwipeMenuItem;
import com.rensarix.maizuo.view.swipetodelete.SwipeMenuListView;

import java.io.Serializable;
import java.util.List;

public class AddressCustomActivity extends BaseActivity implements View.OnClickListener {


    public static final String TAG = "AddressCustomActivity";

    private ImageView backBtn;
    private TextView showText;
    private LinearLayout addNewAddressLl;

    private ServerDbImpl mServerDBImpl;
    /**
     * Null until the first load succeeds with status "0", and the adapter treats null as an empty
     * list. The delete path and the click handlers index into this list by row position, so its
     * order must match what the adapter draws.
     */
    private List<AddressInfo> addresses;

    private SwipeMenuListView listView;
    private AddressAdapter adapter;
    private SwipeMenuCreator creator;
    private AddressInfo address;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_useraddress_custom);

        // initData starts the load before initAction creates the adapter. This works because
        // onPostExecute is posted to the main thread and cannot run until onCreate returns, and by
        // then adapter is set.
        initData();
        initAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        mServerDBImpl = new ServerDbImpl();
        backBtn = (ImageView) findViewById(R.id.back_btn);
        showText = (TextView) findViewById(R.id.tv_title);
        listView = (SwipeMenuListView) findViewById(R.id.lv_address);
        addNewAddressLl = (LinearLayout) findViewById(R.id.ll_new_addressinfo);

        showText.setText("常用地址");

        showLoadingPage(context, "正在加载中");
        loadAddress();
    }

    /**
     * Clears any error page, then fetches the whole list in the background. A null response shows
     * the data-error page, and status "1100018" or a missing or empty list shows the empty page.
     * Status "0" replaces the list, and any other status shows the server's errmsg.
     */
    private void loadAddress() {
        hideErrorPage();
        new AsyncTask<Object, Integer, ResponseEntity<AddressInfo>>() {

            @Override
            protected ResponseEntity<AddressInfo> doInBackground(Object... params) {
                return mServerDBImpl.getAddressList();
            }

            @Override
            protected void onPostExecute(ResponseEntity<AddressInfo> entity) {
                super.onPostExecute(entity);
                hideLoadingPage();

                if (entity == null) {
                    showDataErrorPage(null);
                    return;
                }

                if ("1100018".equals(entity.getStatus()) || entity.getObjectList() == null
                        || entity.getObjectList().size() <= 0) {
                    showNullDataErrorPage("暂无我的邮寄地址");
                    return;
                }

                if ("0".equals(entity.getStatus())) {
                    addresses = entity.getObjectList();
                    AddressInfo info = new AddressInfo();
                    info = addresses.get(addresses.size() - 1);
                    String isDefault = info.getIsDefault();
                    // Move a default address found at the end of the list to the top
                    if (!StringUtil.isEmpty(isDefault) && "1".equals(isDefault)) {
                        // With [A, B, C] and C marked default, add(0, C) gives [C, A, B, C], and
                        // removing the last index gives [C, A, B]. Only the last element is
                        // checked, so a default found elsewhere stays where it is.
                        addresses.add(0, info);
                        addresses.remove(addresses.size() - 1);
                    }
                    // Runs whether or not the entries were reordered, so the rows are redrawn from
                    // the newly assigned list.
                    adapter.notifyDataSetChanged();

                } else {
                    showDataErrorPage(entity.getErrmsg());
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds a request that carries only the chosen entry's deliveryAddressId and sends it through
     * saveDeliveryAddress on a background thread. On true the entry at index is removed locally
     * without a reload, and the empty page appears once the last entry is gone. On false the
     * data-error page is shown and the list is left unchanged.
     */
    private void removeAddressTask(final int index) {
        final ReqDeliveryAddress request = new ReqDeliveryAddress();
        // The id is read on the UI thread before the task starts, so the request refers to the row
        // the user confirmed.
        request.setDeliveryAddressId(addresses.get(index).getDeliveryAddressId());
        new AsyncTask<Object, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... params) {
                return mServerDBImpl.saveDeliveryAddress(request);
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Ends the loading page that the dialog's positive button showed just before
                // calling this method.
                hideLoadingPage();

                if (!aBoolean) {
                    showDataErrorPage(null);
                    return;
                }
                addresses.remove(index);
                if (addresses.size() == 0) {
                    showNullDataErrorPage("暂无地址");
                }
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Asks for confirmation before deleting the row at index. Only the positive button shows the
     * loading page and starts the delete task, while the negative button just reports the click to
     * VdsAgent.
     */
    private void removeAddressDialog(final int index) {

        final CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(context);
        dialogBuilder.setTitleText("提示");
        dialogBuilder.setMessageText(getString(R.string.user_delete_address));
        dialogBuilder.setPositiveButtonText("删除", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                AddressCustomActivity.this.showLoadingPage(context, "正在加载中");
                removeAddressTask(index);
            }
        });
        dialogBuilder.setNegativeButtonText("取消", new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
            }
        });
        dialogBuilder.show();
    }

    private void initAction() {

        adapter = new AddressAdapter();
        listView.setAdapter(adapter);

        // Builds one 90dp-wide red delete item for each row. Because it is the only item added,
        // the click listener below sees it as menu index 0.
        creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
                // dip2px converts the 90dp width to pixels for the current screen density.
                openItem.setWidth(DensityUtils.dip2px(context, 90.0F));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                openItem.setIcon(R.drawable.iv_address_delete);

                menu.addMenuItem(openItem);

            }
        };
        listView.setMenuCreator(creator);


        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                AddressInfo address = addresses.get(position);

                // Index 0 is the delete item from the creator above. The row position, not this
                // index, selects which address is removed.
                switch (index) {
                    case 0:

                        removeAddressDialog(position);

                        break;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);

                // Passes the tapped AddressInfo as a Serializable extra with from set to
                // AddressList. It uses request code 2, while the add path uses code 1.
                Intent intent = new Intent(AddressCustomActivity.this, AddressAlterActivity.class);
                intent.putExtra("from","AddressList");
                intent.putExtra("address",(Serializable) addresses.get(position));
                startActivityForResult(intent,2);
            }
        });

        backBtn.setOnClickListener(this);
        findViewById(R.id.rl_add).setOnClickListener(this);

        // All three error-page buttons retry in the same way, by showing the loading page and
        // reloading. loadAddress hides the error page before it fetches.
        setOnClickErrorPage(new ErrorPageListener() {

            @Override
            public void onNullDataClick(View v) {
                showLoadingPage(context, "正在加载中");
                loadAddress();
            }

            @Override
            public void onNetErrorClick(View v) {
                showLoadingPage(context, "正在加载中");
                loadAddress();
            }

            @Override
            public void onDataErrorClick(View v) {
                showLoadingPage(context, "正在加载中");
                loadAddress();

            }
        });

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // rl_add opens AddressAlterActivity in add mode with request code 1, and back_btn finishes
        // the activity.
        switch (v.getId()) {
            case R.id.rl_add:
                Intent intent1 = new Intent(AddressCustomActivity.this, AddressAlterActivity.class);
                intent1.putExtra("from","AddressCustomActivity");
                startActivityForResult(intent1,1);
                break;

            case R.id.back_btn:
                finish();
                break;
        }
    }

    public class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Guards against the list still being null before the first successful load.
            return null == addresses ? 0 : addresses.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Returns the position as an Integer rather than the AddressInfo, and the handlers in
            // this class read addresses directly instead of calling getItem.
            return arg0;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int arg0, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            // Inflates item_address only when no recycled row is given. It caches the row's three
            // TextViews in a ViewHolder tag so that reused rows skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_address, arg2, false);
                holder.addressView = (TextView) convertView.findViewById(R.id.tv_address_address);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_address_name);
                holder.numberView = (TextView) convertView.findViewById(R.id.tv_address_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The comma-separated area info becomes space-separated and the street address
            // follows, so area "X,Y,Z" and address "W" are shown as "X Y Z W".
            holder.addressView.setText(addresses.get(arg0).getAreaInfo().replaceAll(",", " ") + " " + addresses.get(arg0).getAddress() );
            holder.nameView.setText(addresses.get(arg0).getConsignee());
            holder.numberView.setText(addresses.get(arg0).getMobile());

            return convertView;
        }

        private class ViewHolder {
            TextView addressView;
            TextView nameView;
            TextView numberView;
        }


    }

    @Override
    public void onBackPressed() {
        // Routes the system back action through the on-screen back button, so both paths end in
        // finish().
        backBtn.performClick();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Consumes only the key-down of BACK and returns true, so that event is not dispatched
        // further, and the button click finishes the activity. All other keys, and the BACK
        // key-up, pass to the default dispatch.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            findViewById(R.id.back_btn).performClick();
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded only for ADDADDRESS or ALTERADDRESS. Any other result leaves the
        // current list as it is.
        if (resultCode == AddressAlterActivity.ADDADDRESS || resultCode == AddressAlterActivity.ALTERADDRESS){
            // Shows the loading page before the reload, as the other load paths do, because
            // loadAddress's onPostExecute hides it when the result arrives.
            AddressCustomActivity.this.showLoadingPage(context, "正在加载中");
            loadAddress();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

}
