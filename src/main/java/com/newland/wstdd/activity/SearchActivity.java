/*
 * Runs a product search screen: a typed term goes to one of two server queries, and the paged
 * results fill a two-column grid. Each term that gets a reply is stored as local history and shown
 * as tappable chips. onCreate wires the views, listeners and grid. The search button, a history
 * chip, pull-to-refresh and load-more then all funnel into refreashSearch, which picks an endpoint
 * from commodityType. Replies return through httpOnSuccess or httpOnFailure with the request code
 * refreashSearch chose, and those handlers share commodityList, pageStart and the adapter to
 * replace or append results and stop the grid's indicators.
 */
package com.newland.wstdd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.newland.distribution2.R;
import com.newland.wstdd.adapter.SearchRecycleAdapter;
import com.newland.wstdd.entity.Commodity;
import com.newland.wstdd.entity.Contant;
import com.newland.wstdd.entity.Message;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.travel.utils.ActivityManager2;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DbHolder;
import com.newland.wstdd.travel.utils.PrefsUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.CustomAutoChangeLine;
import com.newland.wstdd.view.RecyclerViewClickListener;
import com.newland.wstdd.view.XRecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.ex.DbException;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SearchActivity extends MyBaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recyclerview)
    private XRecyclerView recyclerview;
    /**
     * Result rows shown in the grid; the adapter is built on this same list, so it is cleared and
     * filled in place and then followed by notifyDataSetChanged rather than replaced.
     */
    List<Commodity> commodityList = new ArrayList<Commodity>();
    private SearchRecycleAdapter adapter;

    @ViewInject(R.id.custom_autochangeline)
    private CustomAutoChangeLine custom_autochangeline;
    @ViewInject(R.id.historyview)
    private View historyview;
    @ViewInject(R.id.searchbtn)
    private TextView searchbtn;
    @ViewInject(R.id.cancel)
    private ImageView cancel;
    @ViewInject(R.id.delete)
    private ImageView delete;
    @ViewInject(R.id.search_ev)
    EditText search_ev;
    /**
     * Mode selector button; it is looked up by id in onCreate rather than injected, and its popup
     * menu rewrites both its label and commodityType.
     */
    Button btn_show_menu;
    /**
     * Search mode: 1 sends the general commodity query with request code 101, and any other value
     * sends the shop's on-shelf query with request code 102.
     */
    int commodityType = 1;

    /**
     * Page counter sent to the server: 0 on a new search or refresh, raised by one for each
     * load-more, and read in httpOnSuccess to choose between replacing and appending.
     */
    int pageStart = 0;
    /**
     * Rows requested per page; a reply shorter than this turns load-more off.
     */
    private int pageSize = 10;

    /**
     * 初始化历史记录
     */
    final void initHistory(){
        // Chips are rebuilt from scratch on each call, so clearing first keeps old entries from
        // doubling after a save or delete.
        custom_autochangeline.removeAllViews();
        try {
            // Reads every saved Message newest first by createTime; each repeated search is its
            // own row, so the same term can appear several times.
            List<Message> list = DbHolder.getInstance().getDb(this).selector(Message.class).orderBy("createTime",true).findAll();
            if (list != null) {
                for (final Message message : list) {
                    TextView textView = new TextView(this);
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    textView.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    textView.setText(message.getHistorySearch());

                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            String str = message.getHistorySearch();
                            str = StringFileUtils.asString(str);
                            // The tapped term is copied into the box and searched with whatever
                            // pageStart currently holds.
                            search_ev.setText(str);
                            refreashSearch();
                        }
                    });
                    custom_autochangeline.addView(textView);
                }
            }
        } catch (DbException e) {
            // A database error leaves the history area empty instead of stopping the screen.
            e.printStackTrace();
        }

    }

    /**
     * 初始化事件
     */
    private void initLinster() {
        searchbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Blank input sends nothing; a real term starts from the first page so the reply
                // replaces the grid.
                if (StringFileUtils.isNotEmpty(search_ev.getText().toString())) {
                    pageStart = 0;
                    refreashSearch();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // Removes every stored history row, then redraws so the chip area matches the
                    // empty table.
                    DbHolder.getInstance().getDb(SearchActivity.this).delete(Message.class);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                initHistory();
            }
        });

    }

    /**
     * 初始化列表
     */
    private void initRecycleView() {
        // Two vertical columns whose items may differ in height.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        // This activity receives the grid's onRefresh and onLoadMore callbacks.
        recyclerview.setLoadingListener(this);

        recyclerview.addOnItemTouchListener(new RecyclerViewClickListener(this,
                new RecyclerViewClickListener.OnItemClickListener() {

                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                        String url = "";

                        String str = "";
                        // Positions above 0 are shifted down one before indexing commodityList, so
                        // a tap at position 3 opens commodityList.get(2), while positions 0 and 1
                        // both open the first item.
                        if (position != 0) {
                            position = position-1;
                        }
                        // Builds a relative detail page path with the commodity id and a fixed
                        // seller role; AppInfoUtils then adds the shop id before WebViewActivity
                        // loads it.
                        str = "html/commodity/dis_commodity_detail.html?commodityId="+commodityList.get(position).getCommodityId()+"&role="+"seller";
                        url =AppInfoUtils.appendShopId(getApplicationContext(), str);
                        intent.putExtra("url", url);
                        intent.putExtra("flag", 1);
                        intent.putExtra("title", "商品详情");
                        intent.putExtra("parms", "");
                        startActivityForResult(intent, 1);
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {

                    }
                }));
    }

    /**
     * 搜索
     */
    final void refreashSearch() {
        // Mode 1 always sends commodityName, even when empty, and always asks for commodityType
        // "2"; request code 101 routes the reply.
        if (commodityType == 1) {
            Map<String, Object> aPars = new HashMap<String, Object>();
            aPars.put("pageStart", pageStart);
            aPars.put("pageSize", pageSize);
            aPars.put("commodityType", "2");
            aPars.put("commodityName", search_ev.getText().toString());
            sendHttpRequest("/o2oCommodity/queryCommodityList", aPars, 101, true);

        } else {
            // Shop mode reads the stored encrypted shopId, limiting the query to that shop's
            // listings with fixed type "1" and order type 6; the name filter is added only when
            // text is present.
            String shopId = PrefsUtils.getEncryptedString(getApplicationContext(), Contant.cacheName,
                    "shopId");
            Map<String, Object> aPars = new HashMap<String, Object>();
            aPars.put("pageStart", pageStart);
            aPars.put("pageSize", pageSize);
            aPars.put("shopId", shopId);
            aPars.put("type", "1");
            aPars.put("qry_order_type", 6);
            if (StringFileUtils.isNotEmpty(search_ev.getText().toString())){
                aPars.put("commodityName", search_ev.getText().toString());
            }

            sendHttpRequest("/o2oCommodity/selectUpshelfCommodityByType", aPars, 102, true);
        }
    }


    @Override
    public void httpOnFailure(int requestCode, String data) {
        super.httpOnFailure(requestCode, data);
        // Both indicators are ended because the failed request may have come from either a
        // pull-to-refresh or a load-more.
        recyclerview.refreshComplete();
        recyclerview.loadMoreComplete();
    }



    @Override
    public void httpOnSuccess(int requestCode, String data) {
        super.httpOnSuccess(requestCode, data);
        String decryptStr = null;
        try {
            // Replies containing ":-22" are taken as plain text without decryption; all others go
            // through CryptoUtils.
            if (!data.toString().contains(":-22")) {
                decryptStr = CryptoUtils.decryptString(data.toString());
            } else {
                decryptStr = data.toString();
            }
        } catch (Exception e) {
            // On a decryption failure decryptStr stays null; fastjson's parseObject returns null
            // for null text, so msg is null below and only the indicators are ended.
            Toast.makeText(this, "解密有误", 1000).show();
            e.printStackTrace();
        }

        // 添加数据库搜索历史记录
        Message message = new Message();
        // The history row is built from the current box text for both modes, so every reply,
        // including refreshes and load-mores, stores another copy of the term.
        message.setHistorySearch(search_ev.getText().toString());
        message.setCreateTime(new Date());


        ResultMsg msg = (ResultMsg) JSON.parseObject(decryptStr, ResultMsg.class);
        // Mode 1 reply: the result code is not checked here, only whether parsing produced an
        // object.
        if (requestCode == 101) {
            try {
                DbHolder.getInstance().getDb(this).save(message);
                // History chips are redrawn only in this branch; the shop branch saves the term
                // without updating them.
                initHistory();
                if (msg == null) {
                    recyclerview.refreshComplete();
                    recyclerview.loadMoreComplete();
                } else {
                    List<Commodity> list = JSON.parseArray(msg.getData().toString(),
                            Commodity.class);

                    if (list != null) {
                        // Any parsed list, even an empty one, switches the screen from the history
                        // view to the grid.
                        recyclerview.setVisibility(View.VISIBLE);
                        historyview.setVisibility(View.GONE);
                        // The first page replaces the shared list in place; the adapter is created
                        // on the first reply and reused after that.
                        if (pageStart == 0) {
                            commodityList.clear();
                            commodityList.addAll(list);
                            if (adapter == null) {
                                adapter = new SearchRecycleAdapter(commodityList);
                                recyclerview.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                                recyclerview.refreshComplete();
                            }
                            // Example: with pageSize 10, a first page of 7 rows disables
                            // load-more, while 10 rows keeps it on for another page.
                            if (list.size() < pageSize) {
                                recyclerview.setLoadingMoreEnabled(false);
                            } else {
                                recyclerview.setLoadingMoreEnabled(true);
                            }
                        } else {
                            // Later pages append to the rows already shown.
                            commodityList.addAll(list);
                            adapter.notifyDataSetChanged();
                            recyclerview.loadMoreComplete();
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                        recyclerview.loadMoreComplete();
                    }
                }
            } catch (Exception e) {
                // Any failure while saving or parsing still ends both indicators, so the grid does
                // not stay in a loading state.
                e.printStackTrace();
                recyclerview.refreshComplete();
                recyclerview.loadMoreComplete();
            }
        } else if (requestCode == 102) {
            try {
                // A failed save is only logged; the reply is still shown.
                DbHolder.getInstance().getDb(this).save(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a successful code or an unparsed reply changes the list. Any other code leaves
            // the list as it is and ends both indicators.
            if(msg == null || msg.getCode()==ResultMsg.SUCCESS_CODE){
                if (msg == null) {
                    recyclerview.refreshComplete();
                    recyclerview.loadMoreComplete();
                } else {
                    List<Commodity> list = JSON.parseArray(msg.getData().toString(),
                            Commodity.class);
                    // Same replace-or-append and load-more rules as the mode 1 branch.
                    if (list != null) {
                        recyclerview.setVisibility(View.VISIBLE);
                        historyview.setVisibility(View.GONE);
                        if (pageStart == 0) {
                            commodityList.clear();
                            commodityList.addAll(list);
                            if (adapter == null) {
                                adapter = new SearchRecycleAdapter(commodityList);
                                recyclerview.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                                recyclerview.refreshComplete();
                            }
                            if (list.size() < pageSize) {
                                recyclerview.setLoadingMoreEnabled(false);
                            } else {
                                recyclerview.setLoadingMoreEnabled(true);
                            }
                        } else {
                            commodityList.addAll(list);
                            adapter.notifyDataSetChanged();
                            recyclerview.loadMoreComplete();
                        }
                    }
                }

            } else {
                recyclerview.refreshComplete();
                recyclerview.loadMoreComplete();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        // Registers this screen with the shared activity tracker.
        ActivityManager2.getInstance().addActivity(this);
        // Injection must come before initLinster and initHistory, which use the injected fields.
        x.view().inject(this);
        btn_show_menu = (Button) findViewById(R.id.popupmenu);
        btn_show_menu.setOnClickListener(new popupMenu());
        initLinster();
        initHistory();
        initRecycleView();

    }

    @Override
    public void onLoadMore() {
        // Asks for the next page with the same term; httpOnSuccess then sees pageStart above 0 and
        // appends.
        pageStart++;
        refreashSearch();
    }

    @Override
    public void onRefresh() {
        // Resets to the first page so the reply replaces the grid.
        pageStart = 0;
        refreashSearch();
    }

    /**
     * Popup that switches the search mode; choosing an entry resets paging but sends no search, so
     * the next search uses the new endpoint.
     */
    class popupMenu implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            PopupMenu menu = new PopupMenu(getApplicationContext(), btn_show_menu);
            menu.getMenuInflater().inflate(R.menu.popupmenu, menu.getMenu());
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.news:
                            btn_show_menu.setText("宝贝");
                            commodityType = 1;
                            pageStart = 0;
                            break;
                        case R.id.open:
                            btn_show_menu.setText("店铺");
                            commodityType = 2;
                            pageStart = 0;
                            break;
                        default:
                            break;
                    }

                    // Returns true for every item, marking the click as handled.
                    return true;
                }
            });
            menu.show();
        }

    }

}
