/*
 * An empty abstract Fragment subclass that declares no members of its own.
 */
package base;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
