/*
 * Shows an exit dialog whose buttons each close it and report a fixed integer code to the host
 * activity through ExitDialogListener. onCreate stores the application context in the static
 * Util.con. onCreateView inflates the layout, wires five buttons and starts slide-in animations on
 * three image buttons. onActivityCreated takes the host as the listener, and onResume sets up the
 * +1 button found in onCreateView. The ad view's pause, resume and destroy calls are each guarded
 * by a null check, so they do nothing while mAdView is null.
 */
package ma.tangierst.tudo.msg.frg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.util.Util;

public class ExitFragment extends DialogFragment{
	

	/**
	 * Host activity, cast in onActivityCreated; it stays null when the host does not implement the
	 * interface, and the click handlers then only dismiss.
	 */
	ExitDialogListener mListener;
	private PlusOneButton mPlusOneButton;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	TextView msg ;
    ExitDialogListener con;
	private AdView mAdView;
    /**
     * Implemented by the host activity to learn which button closed the dialog.
     */
    public interface ExitDialogListener {
	        public void onDialogExitClick(int id);
	    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Puts the application context, which outlives this fragment's activity, into the static
	    // context shared through Util.
	    Util.con = (getActivity().getApplicationContext());
	    Intent i = new Intent();
	}

	@Override
	public void onResume(){
		super.onResume();


		if (mAdView != null) {
			mAdView.resume();
		}
		
		// mPlusOneButton is assigned in onCreateView, which runs before onResume; any failure
		// here, including a missing button, is caught and logged so resuming the dialog still
		// succeeds.
		try{
			String pn = getActivity().getPackageName();
			// The +1 target is the store listing address with this app's package name appended as
			// the id parameter; initializing on each resume refreshes the button's state.
			mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="+pn, new PlusOneButton.OnPlusOneClickListener() {
	             @Override
	             public void onPlusOneClick(Intent intent) {
	                 // Handle the Intent
	                 try{
	                	 Util.Log("Recommend");
		                 // The intent supplied by the +1 button is launched with request code 10;
		                 // a launch failure is only logged.
		                 startActivityForResult(intent, 10);
	                 }catch (Exception e){
	                	 e.printStackTrace(); 
	                 }
	             }
	         });
			Util.Log("Plus Init");
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	    super.onActivityCreated(savedInstanceState);
	    // Verify that the host activity implements the callback interface
	    try {
	    	// A host that does not implement ExitDialogListener makes this cast throw; the
	    	// exception is caught and mListener stays null.
	    	mListener = (ExitDialogListener) getActivity();
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	      View view = inflater.inflate(R.layout.fragment_exit, container);
	      // Fetch references to the PlusOne button
	      	mPlusOneButton = (PlusOneButton) view.findViewById(R.id.plus_one_button);
	      	
	        Button yes_btn,cancel_btn;
	        ImageButton rate_btn;
	        yes_btn = (Button) view.findViewById(R.id.button1);
	        cancel_btn= (Button) view.findViewById(R.id.button3);
	        rate_btn = (ImageButton)view.findViewById(R.id.imageButton1);
	        // Action codes 1001-1005 are reported back to the host activity
	        yes_btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	try{
	            		 Intent i = new Intent();	
	            		 // Dismisses before notifying, so the host's handler runs while the dialog
	            		 // is already closing; the null check lets the dialog close even without a
	            		 // listener.
	            		 getDialog().dismiss();
	            		// Send the positive button event back to the host activity
	     	            if (mListener != null)
	     	            	mListener.onDialogExitClick(1001);
	            	}catch (Exception e) {
	            		e.printStackTrace();
					}
	               
	            }
	        });
	        cancel_btn.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	try{
	            		 Intent i = new Intent();	
	            		 getDialog().dismiss();
	            		 if (mListener != null)
		     	            	mListener.onDialogExitClick(1002); 
	            	}catch (Exception e) {
	            		e.printStackTrace();
					}
	            }
	        });
	        
	        rate_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
	              	   getDialog().dismiss();
	              	   
	              	   if (mListener != null)
			     	            	mListener.onDialogExitClick(1003);
	              	 
				    }catch (Exception e) {
				    	 e.printStackTrace();
				    }
				}
			});
	        
	        ImageButton btn_face,btn_share;
	        btn_face = (ImageButton)view.findViewById(R.id.btn_face);
	        btn_share = (ImageButton) view.findViewById(R.id.btn_share);
	        
	        // Each of the three image buttons loads its own Animation instance rather than sharing
	        // one, so each view keeps separate animation state.
	        Animation slideDown = AnimationUtils.loadAnimation(getActivity(),
	                R.anim.move_in_from_bottom);
	        rate_btn.setAnimation(slideDown);
	        
	        slideDown = AnimationUtils.loadAnimation(getActivity(),
	                R.anim.move_in_from_bottom);
	        btn_face.setAnimation(slideDown);
	        
	        slideDown = AnimationUtils.loadAnimation(getActivity(),
	                R.anim.move_in_from_bottom);
	        btn_share.setAnimation(slideDown);
	        
	        btn_face.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					try{
					
						  getDialog().dismiss();
		              	   if (mListener != null)
				     	            	mListener.onDialogExitClick(1004);
					 
					}catch (Exception e) {
					    	 e.printStackTrace();
					    }
				}
			});
	        
	        btn_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						  getDialog().dismiss();
	              	   	if (mListener != null)
			     	            	mListener.onDialogExitClick(1005);
					}catch (Exception e) {	    	 e.printStackTrace(); }
				}
			});
	         
	  
	      return view;
	  }
	
	@Override
	public void onPause() {
		// The ad is paused before super.onPause, and in onDestroy it is destroyed before
		// super.onDestroy, so it is stopped while the fragment is still active.
		if (mAdView != null) {
    		mAdView.pause();
    	}
		super.onPause();
	}
	
	@Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

}
