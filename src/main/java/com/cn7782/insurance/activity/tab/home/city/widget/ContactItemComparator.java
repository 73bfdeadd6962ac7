package com.cn7782.insurance.activity.tab.home.city.widget;

import java.util.Comparator;

/**
 * 联系人Item比较器
 * <p>
 * 比较两个联系人的类，如果都是中文则返回0（保持原有顺序）
 * 如果只有一方是中文，中文的排在英文的前面
 * 都不是中文时按字符串比较
 * <p>
 * 只与ContactItemInterface 绑定
 */
public class ContactItemComparator implements Comparator<ContactItemInterface> {

    /**
     * True for any char from 19968 upward; a char never exceeds 65535, so the upper bound never
     * limits the result.
     */
    public static boolean isChinese(char c) {
        return (int) c >= 19968 && (int) c <= 171941;// 根据字符编码判断
    }

    /**
     * If either index is null the result is -1; both Chinese gives 0; only the second Chinese gives
     * 1; a first value that is empty or not Chinese uses String.compareTo; Chinese first, other not
     * gives -1.
     */
    @Override
    public int compare(ContactItemInterface p1, ContactItemInterface p2) {
        int ret = -1;
        if (p1.getItemForIndex() != null && p2.getItemForIndex() != null) {
            if (!"".equals(p1.getItemForIndex()) && isChinese(p1.getItemForIndex().charAt(0))
                    && !"".equals(p2.getItemForIndex()) && isChinese(p2.getItemForIndex().charAt(0))) {
                ret = 0;
            } else if (!"".equals(p2.getItemForIndex()) && isChinese(p2.getItemForIndex().charAt(0))) {
                ret = 1;
            } else if ("".equals(p1.getItemForIndex()) || !isChinese(p1.getItemForIndex().charAt(0))) {
                ret = p1.getItemForIndex().compareTo(p2.getItemForIndex());
            }
        }
        return ret;
    }
}
