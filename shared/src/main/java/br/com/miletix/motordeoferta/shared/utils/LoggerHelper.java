/*
 * Static logging helpers over SLF4J with a debug mode. The level methods look up the logger for
 * the given class on each call and log synchronously. When the system property
 * motordeofertas.debugmode is "true", logRequest and logDebug submit INFO blocks to a shared pool,
 * so JSON conversion and writing happen off the caller's thread; the property is read on every
 * call.
 */
package br.com.miletix.motordeoferta.shared.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerHelper {

	private LoggerHelper() {
		// NOOP
	}

	public static void info(Class<?> clazz, String msg) {
		getLogger(clazz).info(msg);
	}

	public static void debug(Class<?> clazz, String msg) {
		getLogger(clazz).debug(msg);
	}

	public static void warn(Class<?> clazz, String msg) {
		getLogger(clazz).warn(msg);
	}

	public static void error(Class<?> clazz, String msg) {
		getLogger(clazz).error(msg);
	}

	public static void error(Class<?> clazz, String msg, Throwable throwable) {
		error(clazz, msg);
		error(clazz, throwable);
	}

	/**
	 * Logs the message and localized message of the throwable and of its direct cause only, as
	 * separate lines without stack traces; the two texts are often equal, so lines may repeat.
	 */
	public static void error(Class<?> clazz, Throwable throwable) {

		getLogger(clazz).error(throwable.getMessage());
		getLogger(clazz).error(throwable.getLocalizedMessage());
		if (throwable.getCause() != null) {
			getLogger(clazz).error(throwable.getCause().getMessage());
			getLogger(clazz).error(throwable.getCause().getLocalizedMessage());
		}
	}

	public static void trace(Class<?> clazz, String msg) {
		getLogger(clazz).trace(msg);
	}

	private static org.slf4j.Logger getLogger(Class<?> clazz) {
		return LoggerFactory.getLogger(clazz);
	}
	
	public static org.slf4j.Logger newLogger(Class<?> clazz) {
		return LoggerFactory.getLogger(clazz);
	}
	
	// Propriedade de sistema que liga/desliga o modo de depuração; as mensagens são registradas de forma assíncrona
	private static final String MOTORDEOFERTAS_DEBUGMODE = "motordeofertas.debugmode";
	/**
	 * Up to ten shared threads do the asynchronous logging; an idle thread ends after 60 seconds,
	 * so none outlive an undeployed application. Tasks may run in any order, so request and
	 * response blocks from concurrent calls can interleave.
	 */
	private static ExecutorService  executor = newExecutor(); 

	private static ExecutorService newExecutor() {
		// Core and maximum are both ten, so extra tasks wait in the LinkedBlockingQueue, whose
		// capacity defaults to Integer.MAX_VALUE, rather than being rejected.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 10, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		return pool;
	}
	
	/**
	 * The function runs on the calling thread and its result is returned unchanged; an exception
	 * from it propagates and no response is logged. The property is read twice, so switching it
	 * mid-call can log one side only.
	 */
	public static <T, R> R logRequest(Class<?> clazz, String method, T request, Function<T, R> function) {
        if(isDebugMode()) {
    		logRequestMessage(clazz, method, request);
        }

        R response = function.apply(request);

        if(isDebugMode()) {
        	logResponseMessage(clazz, response);
        }
        
        return response;
    }
	
	private static <R> void logResponseMessage(Class<?> clazz, R response) {
		// The response becomes JSON later on a pool thread, so changes made to it after return can
		// show in the log; a conversion failure stays in the discarded Future and that block is
		// not written.
		executor.submit(() -> {
			
	        info(clazz, "Response: " + JsonUtils.toJson(response)); 
	        info(clazz, "");
	        info(clazz, "--------------------------------------------------------------------------------------------------------");
			
		});
	}

	private static <T> void logRequestMessage(Class<?> clazz, String method, T request) {
		executor.submit(() -> {
			info(clazz, "--------------------------------------------------------------------------------------------------------");
	        info(clazz, "Method: " + method); 
	        info(clazz, ""); 
	        info(clazz, "Request: " + JsonUtils.toJson(request)); 
	        info(clazz, "");
		});
	}

	private static boolean isDebugMode() {
		String debugMode = System.getProperty(MOTORDEOFERTAS_DEBUGMODE, "false");
		return Boolean.parseBoolean(debugMode);
	}

	public static void logDebug(Class<?> clazz, String msg) {
		if(isDebugMode()) {
			executor.submit(() -> {
				info(clazz, "--------------------------------------------------------------------------------------------------------");
				info(clazz, "DEBUG MODE ON");
				info(clazz, msg);
				info(clazz, "--------------------------------------------------------------------------------------------------------");
			});
		}
	}

}
