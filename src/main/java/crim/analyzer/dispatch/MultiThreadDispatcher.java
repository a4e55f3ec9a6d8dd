package crim.analyzer.dispatch;

import crim.analyzer.symbolic.SymbolicInterpreter;

import java.util.List;
import java.util.PriorityQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs one node of the waiting interpreter with the lowest sort key at a time, on nbThreads
 * threads, and queues what the step gives back, until no interpreter waits or runs. An
 * interpreter whose nodes are all run is ended by its last call and not queued again; one past
 * MaxStep nodes is dropped.
 */
public class MultiThreadDispatcher implements Dispatch {

	private int nbThreads;

	private boolean silentMode;

	private PriorityQueue<SymbolicInterpreter> waiting = new PriorityQueue<SymbolicInterpreter>();

	private int running = 0;

	private AtomicInteger branchNumber = new AtomicInteger(0);

	public MultiThreadDispatcher(int nbThreads, boolean silentMode) {
		this.nbThreads = nbThreads;
		this.silentMode = silentMode;
	}

	public synchronized void addSymbolicInterpreter(SymbolicInterpreter interpreter) {
		waiting.add(interpreter);
		notifyAll();
	}

	public void addBranchNumber() {
		branchNumber.incrementAndGet();
	}

	public void dispatch() {
		Thread[] threads = new Thread[nbThreads];
		for(int i = 0; i < nbThreads; i++) {
			threads[i] = new Thread(this::work);
			threads[i].start();
		}
		for(Thread thread : threads) {
			try {
				thread.join();
			} catch(InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if(!silentMode) {
			System.out.println(branchNumber.get() + " branches explored");
		}
	}

	private void work() {
		while(true) {
			SymbolicInterpreter interpreter;
			synchronized(this) {
				while((interpreter = waiting.poll()) == null) {
					if(running == 0) {
						return;
					}
					try {
						wait();
					} catch(InterruptedException e) {
						return;
					}
				}
				running++;
			}
			List<SymbolicInterpreter> next = List.of();
			try {
				boolean ended = interpreter.getNodes().isEmpty();
				next = interpreter.executeNext(silentMode);
				if(ended) {
					next = List.of();
				}
			} finally {
				synchronized(this) {
					for(SymbolicInterpreter si : next) {
						if(si.getHistory().size() > si.getMaxStep()) {
							System.err.println("A path is dropped after " + si.getMaxStep() + " steps.");
						} else {
							waiting.add(si);
						}
					}
					running--;
					notifyAll();
				}
			}
		}
	}
}
