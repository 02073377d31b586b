/*
 * Lists member tasks with icon, name, subtitle and count, and opens a task page when a row's
 * sign-in area is tapped. Tasks whose isValidate is "1" are first checked by
 * ServerDbImpl.verifyTask on a background thread; a true result opens the page, and a false one
 * shows a dialog for action ids "5" and "7". openTaskPage calls the TaskListener before starting
 * the activity chosen by the action id, so setTaskListener must be called before any row can be
 * tapped.
 */
package com.rensarix.maizuo.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensarix.maizuo.main.MainActivity;
import com.rensarix.maizuo.main.R;
import com.rensarix.maizuo.main.UserInfoActivity;
import com.rensarix.maizuo.main.WebActivity;
import com.rensarix.maizuo.ob.responseOb.MemberTask;
import com.rensarix.maizuo.server.api.ServerDbImpl;
import com.rensarix.maizuo.utils.ImageLoaderManager;
import com.rensarix.maizuo.utils.StringUtil;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class MemberTaskAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MemberTask> tasks;
	/**
	 * Holds the row built or reused by the latest getView call and is overwritten on each call.
	 */
	private View rowView;
	/*打开任务页面前的回调*/
	private TaskListener taskListener;

	public MemberTaskAdapter(Context context, List<MemberTask> tasks) {
		this.context = context;
		this.tasks = tasks;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * The input is copied before clear(), so passing the adapter's own list back in keeps its
	 * items; a null argument leaves the current tasks untouched.
	 */
	public void setTasks(List<MemberTask> tasks) {
		if (tasks != null) {

			if (this.tasks == null) {
				this.tasks = new ArrayList<MemberTask>();
			}
			List<MemberTask> items = new ArrayList<MemberTask>(tasks);
			this.tasks.clear();
			this.tasks.addAll(items);
			notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return tasks == null ? 0 : tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		TaskHolder holder;
		if (convertView == null) {
			rowView = inflater.inflate(R.layout.item_member_assignment, null);
			holder = new TaskHolder();
			holder.signInLayout = (RelativeLayout) rowView.findViewById(R.id.rl_membergrowing_sign_in);
			holder.iconView = (ImageView) rowView.findViewById(R.id.img_member_assignment_icon);
			holder.contentView = (TextView) rowView.findViewById(R.id.tv_member_assignment_content);
			holder.descView = (TextView) rowView.findViewById(R.id.tv_member_assignment_description);
			holder.pointView = (TextView) rowView.findViewById(R.id.tv_member_assignment_point);
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (TaskHolder) rowView.getTag();
		}
		ImageLoaderManager.getInstance().displayImage(holder.iconView, tasks.get(position).getIcon(), 
				(int)context.getResources().getDimension(R.dimen.px74));
		holder.contentView.setText(tasks.get(position).getName());
		holder.descView.setText(tasks.get(position).getSecondTitle());
		holder.pointView.setText(tasks.get(position).getCount());
		
		holder.signInLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//IsValidate为1时需要服务器验证，其他情况直接打开任务页面
				if("1".equals(tasks.get(position).getIsValidate())){
					executeTask(position);
				}else{
					openTaskPage(position);
				}
			}
		});
		return rowView;
	}

	/**
	 * 执行任务, 验证
	 * @param position
	 */
	private void executeTask(final int position) {
		// actionId is read on the main thread before the task starts, so the background request
		// never touches the list.
		final String actionId = tasks.get(position).getActionId();
		// Runs on THREAD_POOL_EXECUTOR rather than AsyncTask's default serial executor, so several
		// verifications can run in parallel.
		new AsyncTask<Object, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Object... params) {
				//请求服务器验证任务
				return requestTask(params);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				//响应结果处理
				handleResult(result);
			}

			// Runs on the worker thread; the boolean from verifyTask decides whether the page
			// opens.
			protected Boolean requestTask(Object... params){
					return new ServerDbImpl().verifyTask(actionId);
			}
			// Called from onPostExecute on the main thread, so it can show dialogs and start
			// activities; the super call reaches AsyncTask's own onPostExecute.
			protected void handleResult(Boolean result) {
					super.onPostExecute(result);
					// On false, only action ids "5" and "7" get feedback, a dialog that closes
					// when its view is tapped; other ids show nothing.
					if(result){
						openTaskPage(position);
					}else{
						if("5".equals(tasks.get(position).getActionId())){
							View dialogView = LayoutInflater.from(context).inflate(R.layout.customermemberdialog, null);
							final CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(context, dialogView);
							dialogBuilder.setMessageText("今日任务已完成,请明天再来~");
							dialogBuilder.show();
							dialogView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogBuilder.dismissDialog();
								}
							});
						}
						else if("7".equals(tasks.get(position).getActionId())){
							View dialogView = LayoutInflater.from(context).inflate(R.layout.customermemberdialog, null);
							final CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(context, dialogView);
							dialogBuilder.setMessageText("今日任务已完成,请明天再来~");
							dialogBuilder.show();
							dialogView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialogBuilder.dismissDialog();
								}
							});
						}
						else if("0".equals(result)){
						}
					}
				}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void openTaskPage(int position) {
		// The listener is notified before any activity starts, for every action id, including ids
		// that reach default and open nothing.
		taskListener.onTaskCompleted();
		// Ids "2" and "4" both open MainActivity with topage 1, "5" opens it with topage 5, "3"
		// opens UserInfoActivity, and "7" opens WebActivity with the task's jump content as url.
		switch (tasks.get(position).getActionId()) {
		case "2":
			Intent shareOpinionIntent = new Intent(context, MainActivity.class);
			shareOpinionIntent.putExtra("topage", 1);
			context.startActivity(shareOpinionIntent);
			break;
		case "3":
			Intent setBirthDayIntent = new Intent(context, UserInfoActivity.class);
			context.startActivity(setBirthDayIntent);
			break;
		case "4":
			Intent goodsIntent = new Intent(context, MainActivity.class);
			goodsIntent.putExtra("topage", 1);
			context.startActivity(goodsIntent);
			break;
		case "5":
			Intent couponIntent = new Intent(context, MainActivity.class);
			couponIntent.putExtra("topage", 5);
			context.startActivity(couponIntent);
			break;
		case "7":
			String jumpUrl = null;
			if(StringUtil.isEmpty(jumpUrl)){
				jumpUrl = tasks.get(position).getJumpContent();
			}
			
			Intent intent = new Intent(context, WebActivity.class);
			intent.putExtra("url", jumpUrl);
			context.startActivity(intent);
			break;

		default:
			break;
		}
	}

	class TaskHolder {
		RelativeLayout signInLayout;
		ImageView iconView;
		TextView contentView;
		TextView descView;
		TextView pointView;
	}
	
	/**
	 * 设置任务监听
	 * @param listener
	 */
	public void setTaskListener(TaskListener listener) {
		// Must be set before a row is tapped, because openTaskPage calls the listener directly.
		this.taskListener = listener;
	}
	
	/**
	 * 任务监听
	 */
	public interface TaskListener {
		/**
		 * Called just before a task page opens, whether or not the task needed server
		 * verification.
		 */
		public void onTaskCompleted();
	}

}
