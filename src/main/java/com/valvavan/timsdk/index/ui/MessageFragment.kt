/*
 * Shows a vertical list of sample conversation entries in an XRecyclerView, fed by
 * MessageViewModel. onCreateView inflates the layout, onViewCreated builds the adapter and sets up
 * the list, and onActivityCreated asks the view model for data and observes its LiveData. The
 * adapter is state shared by these steps. It must be assigned before loadData runs, and the
 * lifecycle provides this because onViewCreated runs before onActivityCreated.
 */
package com.valvavan.timsdk.index.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.jcodecraeer.xrecyclerview.XRecyclerView
import com.valvavan.timsdk.R
import com.valvavan.timsdk.entity.TestEntity
import com.valvavan.timsdk.index.adapter.MessageAdapter
import com.valvavan.timsdk.index.viewmodel.MessageViewModel
import com.valvavan.timsdk.listener.OnItemClickListener

class MessageFragment : Fragment() {

    companion object {
        fun newInstance() = MessageFragment()
    }

    /**
     * Scoped to this fragment, so the same instance and its list survive configuration changes
     * while the fragment exists.
     */
    private val viewModel: MessageViewModel by viewModels()
    /**
     * Assigned in initTitle only when a context is available; reading it before that throws.
     */
    private lateinit var messageAdapter: MessageAdapter;

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.message_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initTitle();
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        loadData()
    }

    private fun initTitle() {
        context?.let {
            messageAdapter = MessageAdapter(it)
            messageAdapter.setItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int, dataAny: Any?) {
                    // The cast relies on the adapter passing TestEntity items as the second
                    // argument.
                    var data = dataAny as TestEntity;
                    Intent().putExtra("data", data.name)
                }
            })
            requireView().findViewById<XRecyclerView>(R.id.message_recyclerview).let {
                val divider =
                    it.resources.getDrawable(R.drawable.line_black_5_shape);
                it.addItemDecoration(it.DividerItemDecoration(divider))
                it.adapter = messageAdapter
                it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            }
        }

    }

    private fun loadData() {
        viewModel.getData();
        // Registering after getData still works because LiveData hands its current value to a new
        // observer once the view lifecycle is started. The observer is dropped when the view is
        // destroyed.
        viewModel.dataArray.observe(viewLifecycleOwner, Observer {
            messageAdapter.setData(it);
        })

        viewModel.errorMsg.observe(viewLifecycleOwner, Observer {

        })
    }

}
