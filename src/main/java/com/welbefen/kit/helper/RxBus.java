/*
 * Process-wide event bus keyed by tag, where the class name is the tag when a Class or an event
 * object is given. Each register call adds a fresh PublishSubject to the tag's list and returns
 * it. post pushes the content to every subject under the tag. unregister removes one subject and
 * drops the tag once its list is empty. Subscribers see only events posted after they subscribe.
 */
package com.welbefen.kit.helper;

import android.support.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RxBus {

    /**
     * The lists are copy-on-write, so post can iterate without a lock while register and
     * unregister change them.
     */
    private final ConcurrentHashMap<Object, List<Subject>> mSubjectBus = new ConcurrentHashMap<>();

    private RxBus() {

    }

    public static RxBus get() {
        return SingletonHolder.RX_BUS;
    }

    @NonNull
    public <T> Observable<T> register(@NonNull Class<T> eventType) {
        return register(eventType.getName());
    }

    @NonNull
    public synchronized <T> Observable<T> register(@NonNull Object tag) {
        // synchronized keeps the get-then-put atomic, so two callers cannot each create a list for
        // the same tag.
        List<Subject> subjectList = mSubjectBus.get(tag);
        if (subjectList == null) {
            subjectList = new CopyOnWriteArrayList<>();
            mSubjectBus.put(tag, subjectList);
        }

        final Subject<T> subject = PublishSubject.create();
        subjectList.add(subject);

        return subject;
    }

    public <T> void unregister(@NonNull Class<T> eventType, @NonNull Observable observable) {
        unregister(eventType.getName(), observable);
    }

    public synchronized void unregister(@NonNull Object tag, @NonNull Observable observable) {
        List<Subject> subjectList = mSubjectBus.get(tag);
        if (subjectList != null) {
            // Removes by equality, so the Observable must be the one register returned for this
            // tag.
            subjectList.remove(observable);

            if (subjectList.isEmpty()) {
                mSubjectBus.remove(tag);
            }
        }
    }

    public void post(@NonNull Object content) {
        // The key is the runtime class name, so a subclass instance does not reach listeners
        // registered for its parent class.
        post(content.getClass().getName(), content);
    }

    public void post(@NonNull Object tag, @NonNull Object content) {
        List<Subject> subjectList = mSubjectBus.get(tag);
        if (subjectList != null && !subjectList.isEmpty()) {
            for (Subject subject : subjectList) {
                subject.onNext(content);
            }
        }
    }

    private static final class SingletonHolder {
        /**
         * Created on the first get(); class initialization makes this thread-safe.
         */
        static final RxBus RX_BUS = new RxBus();
    }
}
