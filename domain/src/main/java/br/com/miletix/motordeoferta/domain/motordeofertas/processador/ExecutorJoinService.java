/*
 * Runs every registered Callable in parallel on a new pool, waits for all of them, and collects
 * their results in registration order. It then folds the results into one value with the join
 * function given at construction. addCallable must be called before execute. Interrupts and task
 * failures are logged and not rethrown. If no result was collected, the join step throws a
 * PCFException.
 */
package br.com.miletix.motordeoferta.domain.motordeofertas.processador;

import br.com.miletix.motordeoferta.shared.utils.LoggerHelper;
import br.com.miletix.pcf.basic.exception.PCFException;
import br.com.miletix.pcf.basic.models.ModelError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

public class ExecutorJoinService<T> {
	/**
	 * Pool size. A new pool is created on each execute call.
	 */
	private static final int NUMBER_OF_CRM = 10;
	
	Function<List<T>,T> joinData;
	/**
	 * The list is not cleared, so each execute call runs every callable added so far.
	 */
	List<Callable<T>> callables = new ArrayList<>();
	
	public ExecutorJoinService(Function<List<T>,T> joinData) {
		this.joinData = joinData;
	}
	
	public T execute(T data) {
		if(this.callables.isEmpty())
			throw new IllegalStateException("Empty callables list");
		ExecutorService executor = Executors.newFixedThreadPool(NUMBER_OF_CRM);
		List<T> listOfData = new ArrayList<>();
		try {
			// invokeAll blocks until all tasks finish, so the get calls below return at once.
			List<Future<T>> futures = executor.invokeAll(callables);
			// Shuts down the pool so its threads do not outlive the call.
			awaitTerminationAfterShutdown(executor);
            for ( Future<T> future : futures ) {
            	// If task two of three failed, the loop stops here, and the result of task one is
            	// still passed to joinData below.
            	listOfData.add(future.get());
            }
		} catch (InterruptedException e) {
			executor.shutdown();
			Thread.currentThread().interrupt();
			LoggerHelper.error(getClass(), e);
		} catch (ExecutionException e) {
			executor.shutdown();
			LoggerHelper.error(getClass(), e);
		}
		return joinData(listOfData);
	}
	
	public void addCallable(Callable<T> call) {
		this.callables.add(call);
	}
	
	private T joinData(List<T> listOfData) {
		if(!listOfData.isEmpty())
			return this.joinData.apply(listOfData);
		// Reached when an interrupt or the first task's failure left the list empty.
		throw new PCFException(ModelError.GENERAL, "Could not process data");
	}
	
	private void awaitTerminationAfterShutdown(ExecutorService threadPool) {
	    threadPool.shutdown();
	    try {
	        // The tasks have already finished by now, so this wait normally ends at once. The
	        // 30-second limit only bounds a slow shutdown.
	        if (!threadPool.awaitTermination(30, TimeUnit.SECONDS)) {
	            threadPool.shutdownNow();
	        }
	    } catch (InterruptedException ex) {
	        threadPool.shutdownNow();
	        Thread.currentThread().interrupt();
	    }
	}
}
