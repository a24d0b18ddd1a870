package net.caldetra.mea.view.fragments.imprint

import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Utils

object ImprintController {

    /**
     * Maps a tab name to its fixed tab id, not to a position in the tab list; unknown names fall
     * back to 0, and "realization" also falls back to 0 when branding hides that tab.
     */
    fun evaluateTabArg(tabArg: String): Int {
        return when (tabArg) {
            "imprint" -> 0
            "policy" -> 1
            "terms" -> 2
            "cookie" -> 3
            "realization" -> if (GlobalPreferences.getInstance().brandingShowRealization) 4 else 0
            else -> 0
        }
    }



    fun evaluateDeeplink(deeplink: String, navigationTabs: List<Int>): Int {
        // the second "/"-separated segment selects the tab



        val list = deeplink.split("/")
        var tabNumber = 0
        if (list.size > 1) {
            // "terms", "cookies" and "realization" return the position of their id in navigationTabs,
            // since optional tabs shift positions; "policy" returns a fixed value. A
            // missing segment or missing tab leaves 0. Example: tabs [0,1,3,4,5] with "x/cookies"
            // gives 2.
            when (list[1]) {
                "policy" -> tabNumber = 1
                "terms" -> if (navigationTabs.contains(2)){
                    tabNumber = navigationTabs.indexOf(2)
                }
                "cookies" -> if (navigationTabs.contains(3)){
                    tabNumber = navigationTabs.indexOf(3)
                }
                "realization" -> if (navigationTabs.contains(4)){
                    tabNumber = navigationTabs.indexOf(4)
                }
                else -> tabNumber = 0
            }
        }
        return tabNumber
    }

    /**
     * Order matters because callers index into this list: 0 and 1 always come first, optional ids
     * follow in ascending order, and 5 is always last.
     */
    fun buildTabList(): MutableList<Int> {
        val tabList = arrayListOf<Int>()

        // ALWAYS
        tabList.add(0) // IMPRESS
        tabList.add(1) // DATA_POLICY

        // SOMETIMES
        if(Utils.prepareContent(GlobalPreferences.getInstance().terms).toString().isNotEmpty()){
            tabList.add(2) // TERMS
        }

        if(Utils.prepareContent(GlobalPreferences.getInstance().cookie).toString().isNotEmpty()){
            tabList.add(3) // COOKIE
        }

        if(GlobalPreferences.getInstance().getBrandingShowRealization()){
            tabList.add(4) // REALIZATION
        }

        // FINALLY
        tabList.add(5)

        return tabList
    }
}
