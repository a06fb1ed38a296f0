package alvolin.it.com.baselib.https.executor;

import java.util.concurrent.Executor;

/**
 * <r>线程池执行器</r><br>
 */
public interface ThreadExecutor extends Executor {

}
