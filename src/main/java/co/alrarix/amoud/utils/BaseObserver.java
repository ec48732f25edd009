/*
 * Turns an RxJava Observer into two callbacks: each item goes to onSuccess, and any error is
 * printed and passed on as onError(-1). Subscribe and completion do nothing.
 */
package co.alrarix.amoud.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    protected abstract void onSuccess(T response);

    protected abstract void onError(int error);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        onError(-1);
    }

    @Override
    public void onComplete() {
    }
}
