/*
 * Profile-tab fragment: inflates fragment_r_profile, then has the RegularActivity host fill it
 * with the member's data through getUserProfileInfo().
 */
package com.example.upbgandia.regularfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.example.upbgandia.R;
import com.example.upbgandia.RegularActivity;

public class RProfileFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_r_profile, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Casting throws ClassCastException under any other host; getUserProfileInfo() runs on
        // every view creation, so each return to the tab calls it again.
        super.onViewCreated(view, savedInstanceState);
        ((RegularActivity) requireActivity()).getUserProfileInfo();
    }
}
