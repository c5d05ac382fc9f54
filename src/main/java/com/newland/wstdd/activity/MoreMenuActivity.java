/*
 * Shows a grid of all menu entries and the user's favourite entries, lets the user edit the
 * favourites, and opens the entry that is tapped. onCreate picks a tablet or phone layout and
 * requests the page configuration with code 101. httpOnSuccess fills allMenuList and useMenuList,
 * and only then does initView bind the views and adapters, so every click path depends on that
 * reply. In edit mode, taps add or remove favourites. "Finish" compares them with the tempMenuList
 * snapshot and saves them with code 102 only if they changed. Outside edit mode, a tap opens an
 * activity by class name or a web view.
 */
package com.newland.wstdd.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.newland.distribution2.R;
import com.newland.wstdd.adapter.PageConfGridAdapter;
import com.newland.wstdd.adapter.PageTipAdapter;
import com.newland.wstdd.config.HttpClientConfig;
import com.newland.wstdd.entity.PageConf;
import com.newland.wstdd.entity.ResultMsg;
import com.newland.wstdd.http.MyCallBack;
import com.newland.wstdd.http.XUtil;
import com.newland.wstdd.session.UserSession;
import com.newland.wstdd.travel.utils.AppInfoUtils;
import com.newland.wstdd.travel.utils.CryptoUtils;
import com.newland.wstdd.travel.utils.DeviceUtils;
import com.newland.wstdd.travel.utils.StringFileUtils;
import com.newland.wstdd.view.customGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多菜单
 */
public class MoreMenuActivity extends MyBaseActivity implements View.OnClickListener {

	private customGridView gv_all_menu,// 全部菜单
			gv_comUse_menu,// 常用菜单
			gv_tip_menu;// 提示菜单
	private LinearLayout ll_common;// 常用菜单视图
	private TextView tv_finish, tv_edit;
	private ImageView iv_more;

	/**
	 * showView values on each PageConf: 1 means not a favourite (add view), 2 means already a
	 * favourite (delete view). onItemClick tests the literal 1 against these.
	 */
	private int SHOW_ADD_VIEW = 1;
	private int SHOW_DELETE_VIEW = 2;
	private boolean isEdit = false; // 是否处于编辑模式

	/**
	 * allMenuList and useMenuList are parsed from separate JSON arrays, so the same menu can be
	 * two different objects; the code therefore matches entries by getPagecofId rather than by
	 * reference.
	 */
	private List<PageConf> allMenuList = new ArrayList<>();
	private List<PageConf> useMenuList = new ArrayList<>();
	/**
	 * Favourites as they were at load or at the last save, used by equalList to detect edits.
	 */
	private List<PageConf> tempMenuList = new ArrayList<>();

	private PageTipAdapter adapter;

	private PageConfGridAdapter allmenuAdapter, commonUseAdater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (DeviceUtils.isTablet(this)) {
			setContentView(R.layout.activity_moremenu_hd);
		} else {
			setContentView(R.layout.activity_moremenu);
		}
		initPageConf();
	}

	/**
	 * 获取更多菜单
	 */
	private void initPageConf() {
		// device_type "2" is sent for tablets and "1" for phones; mainType "2" and page "0" are
		// fixed.
		JSONObject json = new JSONObject();
		if (DeviceUtils.isTablet(this)) {
			json.put("device_type", "2");
		} else {
			json.put("device_type", "1");
		}
		json.put("mainType", "2");
		json.put("page", "0");
		sendHttpRequest("/pageConf/getPageConf", json, 101, true);
	}

	private void initView() {

		// Every favourite is marked 2 and copied into tempMenuList to serve as the starting
		// snapshot.
		for (int i = 0; i < useMenuList.size(); i++) {
			useMenuList.get(i).setShowView(SHOW_DELETE_VIEW);
			tempMenuList.add(useMenuList.get(i));
		}

		for (int i = 0; i < allMenuList.size(); i++) {
			allMenuList.get(i).setShowView(SHOW_ADD_VIEW);
		}

		// 已在常用菜单中的菜单，在所有菜单中标记为已选
		for (int m = 0; m < useMenuList.size(); m++) {
			PageConf key1 = useMenuList.get(m);
			for (int n = 0; n < allMenuList.size(); n++) {
				PageConf key2 = allMenuList.get(n);
				if (key2.getPagecofId().equals(key1.getPagecofId())) {
					key2.setShowView(SHOW_DELETE_VIEW);
				}
			}
		}

		tv_finish = (TextView) findViewById(R.id.tv_finish);// 完成
		tv_edit = (TextView) findViewById(R.id.tv_edit);// 编辑
		gv_comUse_menu = (customGridView) findViewById(R.id.gv_commonuse_menu);// 常用菜单
		gv_all_menu = (customGridView) findViewById(R.id.gv_all_menu);// 所有菜单
		gv_tip_menu = (customGridView) findViewById(R.id.gv_tip_menu);
		ll_common = (LinearLayout) findViewById(R.id.ll_common);
		iv_more = (ImageView) findViewById(R.id.iv_more);
		tv_finish.setOnClickListener(this);
		tv_edit.setOnClickListener(this);
		findViewById(R.id.baseview_left).setOnClickListener(this);

		// The adapters wrap the same list objects that onItemClick mutates, so
		// notifyDataSetChanged alone refreshes the grids. The favourites grid is only attached
		// when edit mode starts.
		allmenuAdapter = new PageConfGridAdapter(allMenuList, this, false);// 所有菜单数据
		commonUseAdater = new PageConfGridAdapter(useMenuList, this, true);// 常用数据

		inintGridView(gv_all_menu, allmenuAdapter);// （设置）所有菜单

		// On phones the more icon appears once there are over 5 favourites; on tablets it is
		// always hidden.
		if (DeviceUtils.isTablet(this)) {
			iv_more.setVisibility(View.INVISIBLE);
		} else {
			if (useMenuList.size() > 5) {
				iv_more.setVisibility(View.VISIBLE);
			}
		}
		adapter = new PageTipAdapter(useMenuList, this);
		gv_tip_menu.setAdapter(adapter);
	}

	/**
	 * 保存菜单
	 */
	private void saveFavoriteMenu() {
		// Ids are joined with commas and no trailing comma: 3, 7, 9 gives "3,7,9", and an empty
		// list gives "".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < useMenuList.size(); i++) {
			String menuID = useMenuList.get(i).getPagecofId();
			if (i == useMenuList.size() - 1) {
				sb.append(menuID);
			} else {
				sb.append(menuID);
				sb.append(",");
			}
		}
		JSONObject json = new JSONObject();
		json.put("menuIds", sb.toString());
		sendHttpRequest("/pageConf/menuFavoritesService", json, 102, true);
	}

	/**
	 * 比较两个集合是否相同
	 */
	public boolean equalList(List listA, List listB) {
		// Order is ignored, so [A,B] equals [B,A]. Duplicates are not counted: [A,A,B] and [A,B,B]
		// are both size 3 and contain each other, so they count as equal.
		int len1 = listA.size(), len2 = listB.size();
		return len1 == len2 && listA.containsAll(listB);
	}

	/**
	 * 初始化菜单
	 */
	public void inintGridView(customGridView gridView,
			PageConfGridAdapter adapter) {
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new MenuGirdViewClick());
	}

	class MenuGirdViewClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			// The item comes from the grid that was tapped, so one handler serves both the
			// all-menu grid and the favourites grid.
			PageConf menu = (PageConf) parent.getAdapter().getItem(position);
			if (isEdit) { // 编辑模式
				if (menu.getShowView() == 1) {
					// The cap is 7 favourites on phones and 11 on tablets. An add is refused when
					// the list is exactly at the cap, and this is the only path that adds entries.
					if (useMenuList.size() == 7 && !DeviceUtils.isTablet(MoreMenuActivity.this)) {
						Toast.makeText(MoreMenuActivity.this, "常用菜单数已达到7个，不允许继续添加！",
								Toast.LENGTH_LONG).show();
					} else if (useMenuList.size() == 11
							&& DeviceUtils.isTablet(MoreMenuActivity.this)) {
						Toast.makeText(MoreMenuActivity.this, "常用菜单数已达到11个，不允许继续添加！",
								Toast.LENGTH_LONG).show();
					} else {
						menu.setShowView(SHOW_DELETE_VIEW);
						useMenuList.add(menu); // 添加到常用
						adapter.notifyDataSetChanged();
						allmenuAdapter.notifyDataSetChanged();
						commonUseAdater.notifyDataSetChanged();

					}
				} else {// 删除常用
					// Removal resets the matching all-menu entry to 1 and deletes the first
					// favourite with that id. The break right after remove stops the for-each
					// before it can throw ConcurrentModificationException.
					for (PageConf key2 : allMenuList) {
						// 下标完全匹配
						if (key2.getPagecofId().equals(menu.getPagecofId())) {
							key2.setShowView(SHOW_ADD_VIEW);// 将删除的下标，状态改为未选
							break;
						}
					}

					for (PageConf key1 : useMenuList) {
						// 下标完全匹配
						if (key1.getPagecofId().equals(menu.getPagecofId())) {
							useMenuList.remove(key1);// 从常用中移除
							break;
						}
					}
					adapter.notifyDataSetChanged();
					allmenuAdapter.notifyDataSetChanged();
					commonUseAdater.notifyDataSetChanged();

				}
			} else {
				if(StringFileUtils.isEmpty(menu.getLinkUrl())){
					addClickLog(menu.getText());
					Toast.makeText(getApplicationContext(), "功能暂未开放，敬请期待！",
							1000).show();
				}else{
					// For link type 3 the url must contain "|", and the text before it is the
					// class name: "a.b.C|x" starts a.b.C. Without "|", indexOf gives -1 and
					// substring throws.
					if (menu.getLinkType() == 3) {// class类型

						addClicksLog(menu.getText());
						String linkurl = menu.getLinkUrl();
						int index = linkurl.indexOf("|");
						String url = linkurl.substring(0, index);
						Intent intent = new Intent();
						intent.setClassName(MoreMenuActivity.this, url);
						startActivity(intent);

					} else {
						// Every other link type opens WebViewActivity with the shop id appended to
						// the url, flag 1, and the link type passed as to_remote_flag.
						addClicksLog(menu.getText());
						Intent intent = new Intent(getApplicationContext(),
								WebViewActivity.class);
						intent.putExtra("url",
								AppInfoUtils.appendShopId(getApplicationContext(), menu.getLinkUrl()));
						intent.putExtra("title", menu.getText());
						intent.putExtra("flag", 1);
						intent.putExtra("to_remote_flag", menu.getLinkType().intValue());
						MoreMenuActivity.this.startActivity(intent);

					}
				}
			}
		}
	}

	@Override
	public void httpOnFailure(int what, String httpResp) {
		super.httpOnFailure(what, httpResp);
		// The raw failure text is shown to the user as is.
		Toast.makeText(getApplicationContext(), httpResp, 1000).show();
	}

	@Override
	public void httpOnSuccess(int what, String httpResp) {
		super.httpOnSuccess(what, httpResp);
		if (what == 101) {
			String jsonResult = null;
			try {
				// Same rule as the password screen: a reply containing ":-22" is plain JSON, and
				// any other reply is decrypted.
				if (httpResp.toString().contains(":-22")) {
					jsonResult = httpResp.toString();
				} else {
					jsonResult = CryptoUtils.decryptString(httpResp.toString());
				}
			} catch (Exception e) {
				Toast.makeText(this, "解密有误", 1000).show();
				e.printStackTrace();
			}
			try {
				ResultMsg resultMsg = JSON.parseObject(jsonResult,
						ResultMsg.class);
				if (resultMsg.getCode() == ResultMsg.SUCCESS_CODE) {
					JSONObject obj = JSON.parseObject(resultMsg.getData()
							.toString());
					List<PageConf> allpageConf = JSON.parseArray(
							obj.getJSONArray("menus").toString(),
							PageConf.class);
					if (allpageConf != null) {
						// Only entries with mainType 2 go into allMenuList; entries with a null
						// mainType are skipped. Entries are appended, not replacing what is
						// already there.
						for (PageConf pageConf : allpageConf) {
							if (pageConf.getMainType() != null) {
								switch (pageConf.getMainType()) {
								case 2:
									allMenuList.add(pageConf);// 2 - 全部类别
									break;
								}
							}
						}
						useMenuList = JSON.parseArray(
								obj.getJSONArray("favoritesMenus").toString(),
								PageConf.class);// 获取常用菜单数据
					} else {
						return;
					}
					initView();
				} else if (resultMsg.getCode() == -8888) {
					Toast.makeText(this, "会话超时！", 1000).show();
					Intent gotoLoginIntent = new Intent(this,
							LoginByPwdAcitivity.class);
					startActivity(gotoLoginIntent);
				}
			} catch (Exception e) {
			}
		} else if (what == 102) {// 1101为点击记录的应答
			ll_common.setVisibility(View.VISIBLE);// 显示常用、所有菜单布局
			gv_comUse_menu.setVisibility(View.GONE);// 隐藏“常用菜单”窗口
			tv_finish.setVisibility(View.GONE);
			tv_edit.setVisibility(View.GONE);
			if (!DeviceUtils.isTablet(this)) {
				if (useMenuList.size() > 5) {
					iv_more.setVisibility(View.VISIBLE);
				} else {
					iv_more.setVisibility(View.INVISIBLE);
				}
			}

			tv_edit.setVisibility(View.VISIBLE);// 显示编辑按钮
			allmenuAdapter.setEditMode(false);
			UserSession.getInstance().setLoggedIn(true);
			tempMenuList.clear();
			tempMenuList.addAll(useMenuList);
			isEdit = false;
			Toast.makeText(this, "编辑完成！", 1000).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_finish:
			// If nothing changed, edit mode is left locally and no request is sent.
			if (!equalList(useMenuList, tempMenuList)) {// 常用菜单有修改时保存该菜单
				saveFavoriteMenu();// 保存菜单
			} else {// 无修改时直接退出编辑模式
				ll_common.setVisibility(View.VISIBLE);
				gv_comUse_menu.setVisibility(View.GONE);
				tv_finish.setVisibility(View.GONE);
				tv_edit.setVisibility(View.VISIBLE);
				if (!DeviceUtils.isTablet(this) && useMenuList.size() > 5) {
					iv_more.setVisibility(View.VISIBLE);
				}
				allmenuAdapter.setEditMode(false);
				isEdit = false;
			}
			break;
		// Reports the end of use of the "全部" menu before closing.
		case R.id.baseview_left :
			updateMenuEndTime("全部");
			finish();
			break;
		case R.id.tv_edit:
			// Attaching the favourites grid here also gives it the shared click handler, so
			// tapping a favourite in edit mode removes it.
			if (!isEdit) {// 是否处于编辑模式,默认没处于编辑模式
				ll_common.setVisibility(View.GONE);// 隐藏常用、所有菜单布局
				gv_comUse_menu.setVisibility(View.VISIBLE);// 显示“常用菜单”窗口
				tv_finish.setVisibility(View.VISIBLE);// 显示完成按钮
				tv_edit.setVisibility(View.GONE);// 隐藏编辑按钮
				inintGridView(gv_comUse_menu, commonUseAdater);// 初始化（设置）常用菜单
				allmenuAdapter.setEditMode(true);
				tv_edit.setVisibility(View.GONE);
				iv_more.setVisibility(View.INVISIBLE);
				isEdit = true;// 置于编辑模式
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		updateMenuEndTime("全部");
		finish();
	}

	/**
	 * 更新菜单使用结束时间
	 */
	@Override
	public void updateMenuEndTime(String  names) {
		// The names are posted to the remotePath property plus this path with an empty callback,
		// so the reply is ignored.
		String url = HttpClientConfig.getProperty("remotePath")+"/sys/menuCtr/updateMenuEndTime";
		JSONObject obj = new JSONObject();
		obj.put("names", names);
		XUtil.Post(this, url, obj, true, new MyCallBack<String>() {
		});
	}
}
