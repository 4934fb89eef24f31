/*
 * Lets a RecyclerView adapter show each row through a data binding of one layout.
 * onCreateViewHolder inflates layoutId into a binding held by BindingViewHolder. onBindViewHolder
 * hands that binding, getItem(position) and the position to the subclass's bindItem, then applies
 * the changes at once.
 */
package unnamed;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class DataBindingAdapter<T,DB extends ViewDataBinding> extends BaseRecyclerAdapter<T> {

    private Context mContext;
    private int layoutId;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder(((BindingViewHolder<DB>) holder),position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBindingViewHolder(parent,viewType);
    }

    public DataBindingAdapter(Context context, int layoutId){
        this.mContext = context;
        this.layoutId = layoutId;
    }

    public void bindViewHolder(BindingViewHolder<DB> holder,int position){
        bindItem(holder.getBinding(),getItem(position),position);
        // Applies pending bindings now rather than on the next frame, so a recycled row is not
        // measured or drawn with the previous item's values.
        holder.getBinding().executePendingBindings();
    }

    public BindingViewHolder<DB> createBindingViewHolder(ViewGroup parent, int viewType){
       // viewType is ignored: every row uses layoutId and the parent's layout params, without
       // being attached to the parent.
       return new BindingViewHolder<>(DataBindingUtil.inflate(LayoutInflater.from(mContext),layoutId,parent,false));
    }

    public abstract void bindItem(DB binding,T item,int position);

    static class BindingViewHolder<DB extends ViewDataBinding> extends RecyclerView.ViewHolder{

        private DB binding;

        BindingViewHolder(DB binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public DB getBinding() {
            return binding;
        }
    }

}
