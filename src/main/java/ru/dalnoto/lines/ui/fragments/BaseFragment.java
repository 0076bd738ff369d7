package ru.dalnoto.lines.ui.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import ru.dalnoto.lines.domain.Repository;
import ru.dalnoto.lines.util.SoundsManager;

/**
 * Base of the menu and game screens. The view model belongs to the activity, so both screens share
 * one Game.
 */
public class BaseFragment extends Fragment {

    private View rootView;

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public GameViewModel getViewModel() {
        return new ViewModelProvider(requireActivity()).get(GameViewModel.class);
    }

    public Repository getRepo() {
        return new Repository(requireContext());
    }

    public SoundsManager getSndm() {
        return SoundsManager.instance;
    }
}
