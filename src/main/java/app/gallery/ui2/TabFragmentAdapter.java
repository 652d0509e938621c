package app.gallery.ui2;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The page count comes from titles while n(i) reads fragments, so every title needs a fragment at
 * the same index. d() returns -2 for every object.
 */
public final class TabFragmentAdapter extends androidx.fragment.app.a1_2 {

    public final ArrayList fragments;
    public final ArrayList titles = new ArrayList<>();

    public TabFragmentAdapter(androidx.fragment.app.u0_2 fragmentManager) {
        super(fragmentManager);
        this.fragments = new ArrayList<>();
    }

    @Override
    public final void a(ViewGroup viewGroup, int i, Object obj) {
        super.a(viewGroup, i, obj);
    }

    @Override
    public final Fragment n(int i) {
        return (Fragment) this.fragments.get(i);
    }

    @Override
    public final int d() {
        return -2;
    }

    @Override
    public final int c() {
        return this.titles.size();
    }

    @Override
    public final CharSequence e(int i) {
        return (CharSequence) this.titles.get(i);
    }
}
