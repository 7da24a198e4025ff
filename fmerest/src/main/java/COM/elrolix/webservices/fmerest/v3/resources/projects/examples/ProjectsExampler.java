/*
 * Supplies example data for the project REST operations. createEntity builds a fully populated
 * MutableProject when the requested data type is MutableProject or a subtype, and returns null for
 * any other type. parameters returns a fixed table of name/value pairs. Both use the project name
 * FME_PROJECT_TEST, so a sample request and a sample entity refer to the same project.
 */
package COM.elrolix.webservices.fmerest.v3.resources.projects.examples;

import COM.elrolix.fmeserver.api.FMEServerException;
import COM.elrolix.webservices.fmerest.v3.library.marshaling.AbstractRequestEntityExampleGenerator;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.MutableProject;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectCleanupTaskItem;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectItem;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectRepositoryItem;
import COM.elrolix.webservices.fmerest.v3.resources.projects.beans.ProjectScheduleItem;

/**
 * <p>
 * A request-entity example generator that creates examples for MutableProject objects.
 */
public class ProjectsExampler extends AbstractRequestEntityExampleGenerator
{
	/**
	 * Only cDataType decides the result; the resource class and operation method are ignored. The
	 * isAssignableFrom check also matches subclasses of MutableProject.
	 */
	@Override
	protected Object createEntity(final Class<?> cResourceClass, final java.lang.reflect.Method mOperationMethod, final Class<?> cDataType) throws FMEServerException
	{
		// Configure the requested MutableProject example instance to be marshaled
		if (MutableProject.class.isAssignableFrom(cDataType))
		{
			// Each list built here is passed by position into the constructor below, so its place
			// in that argument list decides which field it fills.
			final java.util.List<ProjectItem> repositories = new java.util.ArrayList<ProjectItem>();
			repositories.add(new ProjectItem("Dashboards"));
			
			final java.util.List<ProjectRepositoryItem> workspaces = new java.util.ArrayList<ProjectRepositoryItem>();
			workspaces.add(new ProjectRepositoryItem("Samples", "austinApartments.fmw"));
			workspaces.add(new ProjectRepositoryItem("Samples", "austinDownload.fmw"));
			workspaces.add(new ProjectRepositoryItem("Samples", "earthquakesextrusion.fmw"));

			final java.util.List<ProjectScheduleItem> schedules = new java.util.ArrayList<ProjectScheduleItem>();
			schedules.add(new ProjectScheduleItem("Dashboards", "DashboardStatisticsGathering"));
			
			final java.util.List<ProjectItem> topics = new java.util.ArrayList<ProjectItem>();
			topics.add(new ProjectItem("SAMPLE_TOPIC"));
			
			final java.util.List<ProjectItem> subscriptions = new java.util.ArrayList<ProjectItem>();
			subscriptions.add(new ProjectItem("Dashboards_AverageRunningTime"));
			subscriptions.add(new ProjectItem("Dashboards_DailyTotalJobs"));
			subscriptions.add(new ProjectItem("Dashboards_DailyAverageQueuedTime"));
			subscriptions.add(new ProjectItem("Dashboards_DailyTotalRunningTime"));
			subscriptions.add(new ProjectItem("Dashboards_FailuresByWorkspace"));
			
			// Each cleanup task pairs a first name with a second name.
			final java.util.List<ProjectCleanupTaskItem> cleanupTasks = new java.util.ArrayList<ProjectCleanupTaskItem>();
			cleanupTasks.add(new ProjectCleanupTaskItem("Utilities", "Delete_Dashboard_Reports"));
			cleanupTasks.add(new ProjectCleanupTaskItem("Utilities", "Delete_Dashboard_Temp_Files"));
			// The constructor takes 28 positional arguments, and the nulls leave the other fields
			// unset. Inserting or dropping an argument would shift every later list into the wrong
			// field.
			return new MutableProject(
				"FME_PROJECT_TEST", 
				"", 
				"",
				"Test Project", 
				"readme",
				"1.0.0",
				null,
				repositories,
				workspaces,
				null,
				null,
				null,
				schedules,
				topics,
				subscriptions,
				null,
				null,
				null,
				cleanupTasks,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null,
				null
			);
		}
		
		// All other cases return null
		return null;
	}
	
	/**
	 * The same table is returned for every resource class and operation, whatever the arguments.
	 */
	public String[][] parameters(final Class<?> cResourceClass, final java.lang.reflect.Method mOperationMethod)
	{
		// Each row is a name then a value. The package file name recurs in the export, import and
		// Content-Disposition rows.
		return new String[][] {
			{"project", "FME_PROJECT_TEST"},
			{"projectNames", "FME_PROJECT_TEST"},
			{"exportPackageName", "ProjectPackage.fsproject"},
			{"resourceName", "FME_SHAREDRESOURCE_BACKUP"},
			{"exportPackage", "/ProjectPackage.fsproject"},
			{"importPackage", "/ProjectPackage.fsproject"},
			{"Content-Disposition", "attachment; filename=\"ProjectPackage.fsproject\""}
		};
	}
}
