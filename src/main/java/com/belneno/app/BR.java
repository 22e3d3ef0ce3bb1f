package com.belneno.app;

/**
 * Variable ids of the bindings. The binding classes compare against the literals: 0 stands for
 * all properties, 1 for the handler/presenter/item/listener variable and 2 for the view model.
 */
public class BR {
    public static final int _all = 0;
    public static final int handler = 1;
    public static final int viewModel = 2;
}
