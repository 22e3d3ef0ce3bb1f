package com.zenlenix.db;

import java.lang.reflect.Method;

/**
 * A row that can store itself; save() writes through the entity's own DAO.
 */
public abstract class BaseTable {

    public abstract long save();

    /**
     * The DAO of that type from the app's database.
     */
    protected <D> D getDao(Class<D> daoClass) {
        AppDataBase db = DbManager.getInstance().getDataBase();
        try {
            for (Method m : AppDataBase.class.getMethods()) {
                if (m.getReturnType() == daoClass && m.getParameterTypes().length == 0) {
                    return daoClass.cast(m.invoke(db));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no dao " + daoClass.getName());
    }
}
