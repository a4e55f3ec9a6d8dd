/*
 * Collects the cycle filters enabled in a Properties set and accepts a list of summaries only when
 * every configured filter accepts it, so with no filter configured any cycle passes.
 */
package crim.analyzer.SearchAlgo.filters;

import crim.analyzer.cycle.Summary;
import crim.analyzer.execute.SymboExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CycleFilterer {
	private List<CycleFilter> filterList = new ArrayList<CycleFilter>();
	
	public CycleFilterer(){
		this(SymboExecutor.ConfigProperties);
	}
	
	public CycleFilterer(Properties filtererProperties){
	
		// The line filter is added only when its flag is "true" and a file name other than
		// "noFile" is given.
		if(Boolean.parseBoolean(filtererProperties.getProperty("GoThereLineCycle_cyclefilter", "false"))){
			String fileName = filtererProperties.getProperty("GoThereLineCycleFile", "noFile");
			if(!fileName.equals("noFile")){
				filterList.add(new GoThereLineCycle(fileName));
			}
		}
		
	}
	
	/**
	 * True when every filter of the list accepts the cycle.
	 */
	public boolean accept(List<Summary> cycle) {
		for(CycleFilter filter : filterList) {
			if(!filter.accept(cycle)) {
				return false;
			}
		}
		return true;
	}
	
}
