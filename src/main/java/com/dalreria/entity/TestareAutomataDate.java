/*
 * Holds the state of an automatic testing run. That state is three lists of TestAutomat for
 * planned, executed and cancelled tests, an execution calendar, the provider and offer chosen at
 * the start, and a stopped flag. The lists start empty and non-null, but their setters replace
 * them wholesale and accept anything, including null. The getters return the live lists, so
 * callers move tests between them directly.
 */
package com.dalreria.entity;

import java.util.ArrayList;
import java.util.List;

public class TestareAutomataDate
{
	private List<TestAutomat> testePlanificate = new ArrayList<>();
	private List<TestAutomat> testeExecutate = new ArrayList<>();
	private List<TestAutomat> testeAnulate = new ArrayList<>();

	private CalendarExecutie calendar;
	private Furnizor furnizorInitial;
	private Oferta ofertaInitiala;
	private boolean testareOprita;

	public List<TestAutomat> getTestePlanificate()
	{
		return testePlanificate;
	}
	public void setTestePlanificate(List<TestAutomat> testePlanificate)
	{
		this.testePlanificate = testePlanificate;
	}
	public List<TestAutomat> getTesteExecutate()
	{
		return testeExecutate;
	}
	public void setTesteExecutate(List<TestAutomat> testeExecutate)
	{
		this.testeExecutate = testeExecutate;
	}
	public List<TestAutomat> getTesteAnulate()
	{
		return testeAnulate;
	}
	public void setTesteAnulate(List<TestAutomat> testeAnulate)
	{
		this.testeAnulate = testeAnulate;
	}
	public CalendarExecutie getCalendar()
	{
		return calendar;
	}
	public void setCalendar(CalendarExecutie calendar)
	{
		this.calendar = calendar;
	}
	public Furnizor getFurnizorInitial()
	{
		return furnizorInitial;
	}
	public void setFurnizorInitial(Furnizor furnizorInitial)
	{
		this.furnizorInitial = furnizorInitial;
	}
	public Oferta getOfertaInitiala()
	{
		return ofertaInitiala;
	}
	public void setOfertaInitiala(Oferta ofertaInitiala)
	{
		this.ofertaInitiala = ofertaInitiala;
	}
	public boolean isTestareOprita()
	{
		return testareOprita;
	}
	public void setTestareOprita(boolean testareOprita)
	{
		this.testareOprita = testareOprita;
	}

	/**
	 * Sets the run-level flag and marks each test currently in testePlanificate as oprit. Tests in
	 * the executed or cancelled lists are left as they are. A test added to testePlanificate
	 * afterwards keeps oprit false unless it is set separately. A null testePlanificate throws
	 * NullPointerException.
	 */
	public void opresteMonitorizare() {
		testareOprita = true;
		for (TestAutomat test : testePlanificate) {
			test.setOprit(true);
		}
		
	}
}
