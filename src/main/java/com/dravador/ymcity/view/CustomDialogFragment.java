/*
 * Dialog fragment that shows an optional title above a list of strings and a cancel button, and
 * reports the tapped row or the cancel to a DialogClickListener. newInstance packs the title and
 * the list into the fragment arguments, and onCreateDialog reads them back. The inner adapter
 * draws its rows from the same data field. The listener is kept in a static field, so it is shared
 * by every instance.
 */
package com.dravador.ymcity.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravador.ymcity.R;

import java.util.ArrayList;

public class CustomDialogFragment extends DialogFragment
{
    private ArrayList<String> data;
    /**
     * Static and not in the arguments bundle, so each newInstance call replaces the listener for
     * all instances of this fragment.
     */
    private static DialogClickListener mListener;


    private String title;
    
    /**
     * Use this factory rather than the constructor. onCreateDialog reads getArguments, which is
     * only set here.
     */
    public static CustomDialogFragment newInstance(String title,ArrayList<String> content, DialogClickListener listener)
    {
    	CustomDialogFragment frag = new CustomDialogFragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putStringArrayList("data", content);
        frag.setArguments(b);
        mListener = listener;
        return frag;
    }
    
    public interface DialogClickListener 
    {
        void doPositiveClick(int position, String content);

        void doNegativeClick();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
    	final Dialog dialog = new Dialog(getActivity(), R.style.Dialog);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.location_dialog_layout, null, false);

        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
		ListView contentView = (ListView) view.findViewById(R.id.dialog_content);
		Button cancelBtn = (Button) view.findViewById(R.id.dialog_cancle_btn);
		
		String title = this.getArguments().getString("title");
		data = this.getArguments().getStringArrayList("data");
			
		// A null or empty title leaves the layout's own title text.
		if (null != title && title.length() > 0) 
		{
			titleView.setText(title);
		}
		
		CustomDialogAdapter adapter = new CustomDialogAdapter(getActivity(), contentView);
		// The adapter is attached only for a non-empty list. With null or empty data the list has
		// no rows, so the item listener can never fire.
		if (null != data && data.size() > 0) 
		{
			contentView.setAdapter(adapter);
		}
		
		contentView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// The dialog is dismissed first, and then the listener is told. The position is
				// the row index: tapping the third row passes 2 and data.get(2).
				dialog.dismiss();
				if (null != mListener) 
				{
					mListener.doPositiveClick(position, (null != data) ? data.get(position) : "");
				}
			}
		});
		
		cancelBtn.setOnClickListener(new View.OnClickListener() 
		{

			@Override
			public void onClick(View v) 
			{
				// Cancel dismisses and then reports doNegativeClick, with no row information.
				dialog.dismiss();
				if (null != mListener) 
				{
					mListener.doNegativeClick();
				}
			}
		});
		
		dialog.setContentView(view);
        
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getActivity().getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The height is 60% of the screen height; for example a 1920 px screen gives 1152 px. The
		// width is left at the window's current value.
		p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
		dialogWindow.setAttributes(p); 
        
        return dialog;
    }

    class CustomDialogAdapter extends BaseAdapter
	{
		private Context context;
		private ListView mListView;
		
		public CustomDialogAdapter(Context context, ListView listview)
		{
			this.context = context;
			this.mListView = listview;
		}
		
		@Override
		public int getCount() 
		{
			return (null == data) ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// With null data this returns the boxed Integer 0 rather than a string; otherwise it
			// returns the entry at that position.
			return (null == data) ? 0 : data.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View covertView, ViewGroup parent) 
		{
			// View holder pattern: a new row is inflated and its child views are stored in its
			// tag. A recycled row reads them back from the tag, which avoids repeated findViewById
			// calls.
			ViewHolder holder = null;
			if (null == covertView)
			{
				covertView = LayoutInflater.from(context).inflate(R.layout.location_dialog_listvie_item, null);
				holder = new ViewHolder();
				holder.content = (TextView) covertView.findViewById(R.id.location_contentview);
				holder.selectView = (ImageView) covertView.findViewById(R.id.location_selectview);				
				covertView.setTag(holder);
			}
			else 
			{
				holder = (ViewHolder) covertView.getTag();
			}
			
			if (null != data) 
			{
				String content = data.get(position);
				if (null != content) 
				{
					holder.content.setText(content);
				}
				else 
				{
					// A null entry is shown as empty text, so a recycled row does not keep the
					// previous row's text.
					holder.content.setText("");
				}
			}
			
			// Every row gets the same icon, whichever position it shows.
			holder.selectView.setImageResource(R.drawable.notifitlabel);
			
			return covertView;
		}
		
	}
    
    class ViewHolder 
    {
    	public TextView content;
    	public ImageView selectView;
    }
}
