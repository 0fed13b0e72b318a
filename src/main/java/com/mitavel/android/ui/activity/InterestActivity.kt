/*
 * Lets the user choose interests. Texts of already-selected interests arrive through the intent;
 * the full list is loaded once through the view model, and items whose text matches are marked
 * checked. The list is shown in both a bubble grid and a vertical list. Save posts the bubble
 * adapter's selection on the default EventBus and closes the screen. A failed load passes the
 * response code to AppUtil.logoutUser and shows a snackbar.
 */
package com.mitavel.android.ui.activity

import android.os.Bundle
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.orhanobut.logger.Logger
import com.mitavel.android.R
import com.mitavel.android.api.result.ResultMapper
import com.mitavel.android.extention.Ext
import com.mitavel.android.extention.click
import com.mitavel.android.extention.snack
import com.mitavel.android.model.InterestModel
import com.mitavel.android.ui.adapter.InterestBubbleListAdapter
import com.mitavel.android.ui.adapter.InterestListdapter
import com.mitavel.android.ui.viewmodel.InterestDataViewModel
import com.mitavel.android.utils.AppUtil
import com.mitavel.android.utils.rx.observe
import dagger.android.AndroidInjection
import kotlinx.android.synthetic.main.fragment_interest.*
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

class InterestActivity: BaseActivity() {
    /**
     * Holds texts from the "selectedInterest" extra; they are matched against InterestModel.text
     * and indexed by grid position in the click toast.
     */
    lateinit var  nameText: ArrayList<String>
    lateinit var  nameBool: ArrayList<String>
    lateinit var  nameId: ArrayList<String>
    private var interestListBuubleAdapter : InterestBubbleListAdapter?=null
    private var interestListdapter : InterestListdapter?=null

    private var interestList : List<InterestModel> = emptyList()

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so the factory is read on first use; that happens in getInterest, after
     * AndroidInjection.inject has set viewModelFactory.
     */
    private val interestDataViewModel : InterestDataViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(InterestDataViewModel::class.java)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_interest)
        AndroidInjection.inject(this)
        // The caller must supply a "selectedInterest" string list; when the extra is missing the
        // call returns null and the non-null cast throws.
        nameText = intent.getStringArrayListExtra("selectedInterest") as ArrayList<String>
        interestListBuubleAdapter= InterestBubbleListAdapter(this)
        gridView.adapter = interestListBuubleAdapter
        setToolBar(toolbar_title,toolbar_interest as Toolbar,resources.getString(R.string.interests))
        gridView.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
            Toast.makeText(applicationContext,
                "You CLicked "+nameText[position],
                Toast.LENGTH_SHORT).show()
        }
        btnSaveInterest.click {
            // Results leave this screen only through the bus, because finish runs right after
            // posting.
            EventBus.getDefault().post(interestListBuubleAdapter?.getSelectedData())
            finish()
        }
        // setAdapter must run before getInterest so interestListdapter exists when data arrives;
        // otherwise its safe call would skip the list.
        setAdapter()
        getInterest()

    }

    private fun getInterest() {
        showProgressBar()
        val interests = interestDataViewModel.getInterests()
        interests.observe(this){
            // Removing the observers on the first emission makes the load one-shot.
            interests.removeObservers(this)
            cancelProgressBar()
            when (it) {
                is ResultMapper.Success -> {
                    Logger.d(it.data)
                    // Mark the interests that were already selected
                    it.data.forEach {interestModel ->
                        if (nameText.contains(interestModel.text)){
                            // Example: with nameText ["Music"], the loaded item whose text is
                            // "Music" gets isChecked set before the adapters see the data.
                            it.data[it.data.indexOf(interestModel)].isChecked = true
                        }
                    }
                    interestList = it.data
                    // Both adapters receive the same list object, cast to ArrayList.
                    interestListBuubleAdapter?.setData(it.data as ArrayList<InterestModel>)
                    interestListdapter?.setData(it.data as ArrayList<InterestModel>)
                }
                is ResultMapper.Failure -> {
                    // The error's code goes to AppUtil.logoutUser together with prefsHelper before
                    // the snackbar is shown.
                    val code= it.errorMessage.code()

                    AppUtil.logoutUser(code,this@InterestActivity,prefsHelper)
                    Logger.d(it)
                    "Something went wrong".snack(rvInterest, false)
                }
            }
        }
    }

    private fun setAdapter() {
        interestListdapter = InterestListdapter()
        // The layout manager takes its context from Ext.ctx, not from this activity.
        rvInterest.layoutManager = LinearLayoutManager(Ext.ctx)

        rvInterest.adapter = interestListdapter

    }
}
