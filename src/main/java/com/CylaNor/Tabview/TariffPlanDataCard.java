package com.CylaNor.Tabview;

/** Datacard plan browser: the mobile one, for the datacard's operator and circle (no number). */
public class TariffPlanDataCard extends TariffPlan {
}
