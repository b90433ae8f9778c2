/*
 * Lets an adapter pass each row's ViewHolder and item to filling code.
 */
package com.common.adapter.binder;

import com.common.adapter.ViewHolder;

public interface ItemBinder<T> {

    void bind(ViewHolder viewHolder, T item);

}
