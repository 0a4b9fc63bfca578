/*
 * Supplies a fragment whose whole screen is the static fragment_placeholder layout, with no data
 * binding or state of its own.
 */
package app.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rennelin.idopthree.R;

/**
 * A placeholder fragment containing a simple view.
 */
public final class PlaceholderFragment extends Fragment {

    /**
     * The view is returned detached (attachToRoot false), because the fragment manager adds it to
     * the container itself.
     */
    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // layout resource id
        return inflater.inflate(R.layout.fragment_placeholder, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

}
