/*
 * Inflates the result screen, wires each of five buttons to a correct/wrong dialog showing its own
 * description layout through AlertUtility, and reports a screen view to the application each time
 * the fragment resumes.
 */
package com.pelvabex.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.pelvabex.activity.MyApplication;
import com.pelvabex.util.AlertUtility;
import com.leuwint.seek.R;

/**
 * This Fragment implements a grid view and 5 buttons. When clicking on a
 * button, correct/wrong answer dialogs should appear.
 * 
 */

public class FragmentResult extends Fragment {

	private final String tag = getClass().getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// With a null parent the inflated root is not attached here; the fragment framework adds
		// the returned view to its container.
		View view = inflater
				.inflate(R.layout.fragment_csgrid_layout, null);
		
		// All five ids must exist in this layout, otherwise findViewById returns null and the
		// setOnClickListener calls below throw.
		final Button button1 = (Button) view.findViewById(R.id.buttonTeddy);
		final Button button2 = (Button) view.findViewById(R.id.buttonFox);
		final Button button3 = (Button) view.findViewById(R.id.buttonShark);
		final Button button4 = (Button) view.findViewById(R.id.buttonOwl);
		final Button button5 = (Button) view.findViewById(R.id.buttonTurtle);
		
		// getActivity() is read at click time, so the dialog uses whichever activity hosts the
		// fragment when the button is pressed.
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertUtility.showCorrectWrongDialog(getActivity(), R.layout.description_teddy);
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertUtility.showCorrectWrongDialog(getActivity(), R.layout.description_fox);
			}
		});
		
		button3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertUtility.showCorrectWrongDialog(getActivity(), R.layout.description_shark);
			}
		});
		
		button4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertUtility.showCorrectWrongDialog(getActivity(), R.layout.description_owl);
			}
		});
		
		button5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				AlertUtility.showCorrectWrongDialog(getActivity(), R.layout.description_turtle);
			}
		});
		
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because onResume runs on every return to the foreground, the screen view is reported on
		// each return, not just once.
		MyApplication.getApplication().trackScreenView("Result fragment");
	}
}
