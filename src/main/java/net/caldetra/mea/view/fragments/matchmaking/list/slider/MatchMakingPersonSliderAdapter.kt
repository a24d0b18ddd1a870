/*
 * Feeds a ViewPager with at most six person pages. The constructor drops the first two persons of
 * the given list and shuffles the rest. Each page is a newly inflated slider view, initialized and
 * then bound to one person's ID. That view object is both added to the container and returned as
 * the page key.
 */
package net.caldetra.mea.view.fragments.matchmaking.list.slider

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import net.caldetra.mea.R
import net.caldetra.mea.model.greenDao.Person

class MatchMakingPersonSliderAdapter(private var context: Context, list: List<Person>): PagerAdapter() {

    private var persons: List<Person> = mutableListOf()

    private var view: MatchMakingPeronSliderViewImpl? = null

    /**
     * subList(2, list.size) throws if the list has fewer than two entries; with exactly two
     * entries, no pages remain.
     */
    init{
        // the first two persons are skipped, the rest is shown in random order
        persons = list.subList(2, list.size).shuffled()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }

    override fun getCount(): Int {
        // With nine input persons, seven remain after the skip, so the count is capped at six. The
        // cap also keeps every position within the persons list.
        return if (persons.size <= 6) persons.size else 6
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(R.layout.fragment_mm_person_slider, container, false) as MatchMakingPeronSliderViewImpl
        view?.initializeView()
        view?.setPerson(persons[position].getID())
        container.addView(view)

        return this.view as MatchMakingPeronSliderViewImpl
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as MatchMakingPeronSliderViewImpl)
    }
}
