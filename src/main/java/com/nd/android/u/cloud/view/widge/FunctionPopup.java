/*
 * A menu popup that lists the given titles and forwards taps to the supplied item-click listener.
 * Although it extends PopupWindow, it builds and shows a separate inner PopupWindow, window,
 * holding the inflated root. Its dismiss closes both. show must be called to display it: it runs
 * preShow, which attaches the adapter and sets the window properties, then anchors the window
 * below the anchor view and fades the content in.
 */
package com.nd.android.u.cloud.view.widge;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nd.android.u.oap.jmedu.R;

/**
 * 简单的标题菜单
 */
public class FunctionPopup extends PopupWindow {

	protected final View anchor ;
	protected final PopupWindow window ;
	protected View root ;
	protected final WindowManager windowManager ;
	private MyAdapter mAdapter;  
	protected String[] titles;  
    private int length;  
    private ListView lvUserList ;
    protected final Context context;
	protected final LayoutInflater inflater;
	
	/**
	 * Constructor.
	 * 
	 * @param anchor the view on which to pin the popup window
	 */
	public FunctionPopup(View anchor,String[] name_array,AdapterView.OnItemClickListener listener) {
		super(anchor) ;
		titles = name_array;
		// A null title array yields length 0, so the adapter reports no rows and never indexes
		// titles.
		if(name_array == null){
			length = 0;
		}else{
			length = name_array.length;
		}
		this.anchor = anchor ;
		window = new PopupWindow(anchor.getContext()) ;

		// when a touch even happens outside of the window
		// make the window go away
		window.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					window.dismiss();
					return true;
				}
				return false;
			}
		}
		);
		windowManager = (WindowManager)anchor.getContext().getSystemService(Context.WINDOW_SERVICE);
		context = anchor.getContext();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
		initView();
		// initView must run first, since it creates lvUserList.
		lvUserList.setOnItemClickListener(listener);
	}
	@Override
	public void dismiss() {
		super.dismiss() ;
		if(window != null) {
			window.dismiss() ;
		}
	}
	/**
	 * The root takes focus in touch mode so its key listener receives the MENU key, which closes
	 * an open window.
	 */
	protected void initView() {
		root = (ViewGroup)inflater.inflate(R.layout.down_pop, null);
		root.setFocusableInTouchMode(true);
		
		root.setOnKeyListener(new View.OnKeyListener() {  
            public boolean onKey(View v, int keyCode, KeyEvent event) {  
                switch (keyCode) {  
                case KeyEvent.KEYCODE_MENU:  
                    if (window.isShowing()) {  
                        window.dismiss();  
                        return true;  
                    }  
                }  
                return false;  
            }  
        }); 
		lvUserList = (ListView) root.findViewById(com.nd.schoollife.R.id.lvUserList) ;
		setContentView(root) ;
	}
	  
    /**
     * The adapter is created once and reused, but is set on the list on every show.
     */
    private void initData() {  
        if (mAdapter == null) {  
            mAdapter = new MyAdapter(context,this);
            
        } 
       
        lvUserList.setAdapter(mAdapter);  
    } 
	/**
	 * Show the popup window.
	 */
	public void show(int width,int yoffset) {
		preShow() ;
		int[] location = new int[2] ;
		anchor.getLocationOnScreen(location) ;
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		  
		int mWidth = anchor.getMeasuredWidth();  
        
        window.setWidth(250);  
           
        window.showAsDropDown(anchor, -(mWidth+40),yoffset/2); 
		// The content fades from alpha 0.1 to fully opaque over 100 ms.
		AlphaAnimation aa = new AlphaAnimation(0.1f,1.0f) ;
		aa.setDuration(100) ;
		root.startAnimation(aa) ;
	}

	/**
	 * Initialize the popup window.
	 */
	protected void preShow() {
		initData();
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  
	    window.setTouchable(true);  
	    window.setFocusable(true);  
	    window.setOutsideTouchable(true);  
		window.setContentView(root) ;
	}
	class MyAdapter extends BaseAdapter{

		protected Context mContext;  
		protected PopupWindow pop;
		
		public MyAdapter(Context context,PopupWindow pop)  
		{           
		    this.mContext = context;   
		    this.pop = pop;
		}  
	
		@Override  
		public int getCount() {  
		    return length;  
		}  
	
		@Override  
		public Object getItem(int position) {  
		    return null;  
		}  
	
		@Override  
		public long getItemId(int position) {  
		    return position;  
		}   
		
		class Holder{  
            TextView textView;   
            View view;
        }  
		/**
		 * The divider view shows under every row but the last: with length 3, rows 0 and 1 show it
		 * and row 2 hides it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 Holder holder;    
	        if (convertView == null)  
	        {              
	            convertView =  LayoutInflater.from(mContext).inflate( R.layout.down_pop_item, null );  
	            holder = new Holder();  
	            holder.textView = (TextView) convertView.findViewById(R.id.down_pop_item_text);   
	            holder.view = convertView.findViewById(R.id.view);   
	            convertView.setTag(holder);  
	        }  
	        else  
	        {  
	            holder = (Holder)convertView.getTag(); 
	        }  
	        
	        holder.textView.setText(titles[position]); 
	        
	        if(position < length-1){
	        	holder.view.setVisibility(View.VISIBLE);
	        }else{
	        	holder.view.setVisibility(View.GONE);
	        }
	        
	        return convertView;
		}  
	
	}  
}
