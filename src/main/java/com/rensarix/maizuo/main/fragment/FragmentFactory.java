/*
 * Creates the main-tab fragments by index and keeps them in a shared static map, so repeated calls
 * with the same index return the same instance. Keys 0, 1 and 2 give HotMovieFragment,
 * WillFragment and HotActivityFragment.
 */
package com.rensarix.maizuo.main.fragment;

import com.rensarix.maizuo.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

    public static Map<Integer, BaseFragment> fragmentCache = new HashMap<Integer, BaseFragment>();

    public static BaseFragment getFragment(int key) {
        BaseFragment fragment = fragmentCache.get(key);
        if (fragment == null) {
            LogUtil.info("FragmentFactory", "FragmentFactory new fragment");
            switch (key) {
                case 0:
                    fragment = new HotMovieFragment();
                    break;
                case 1:
                    fragment = new WillFragment();
                    break;
                case 2:
                    fragment = new HotActivityFragment();
                    break;
            }
            // Any other key leaves fragment null, and that null is what gets stored and returned.
            fragmentCache.put(key, fragment);
        }
        return fragment;
    }

}
