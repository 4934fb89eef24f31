package unnamed;

import android.view.View;

/**
 * 加载更多视图接口
 */
public interface LoadMoreView {
    /**
     * 显示普通状态视图
     */
    void showNormal();

    /**
     * 显示加载视图
     */
    void showLoading();

    /**
     * 是否正在加载
     */
    boolean isLoading();

    /**
     * 显示已全部加载完毕视图
     */
    void showAllLoaded();

    /**
     * 获取加载更多视图
     *
     * @return 加载更多视图
     */
    View getView();
}
