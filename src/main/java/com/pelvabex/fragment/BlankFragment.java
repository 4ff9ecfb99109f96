/*
 * Shows a text passed in the fragment arguments under the key "message" in a single text view.
 */
package com.pelvabex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.leuwint.seek.R;

public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_blank, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvThoughDescription = view.findViewById(R.id.tvThoughDescription);
        // With no arguments, the text view keeps what its layout gives. If the arguments lack
        // "message", getString returns null and the text view shows it as empty.
        if (getArguments() != null){
            tvThoughDescription.setText(getArguments().getString("message"));
        }
    }
}
