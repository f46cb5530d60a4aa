<!DOCTYPE html>
<html>
<#include "pageHead.ftlh">
<#-- Shown from /udm/<no>, a link of the list page, which leaves the list in this page's
models.server; or as special UI (models.dut). -->
<#if models.dut??>
<#assign udm = models.dut.debugObject>
<#else>
<#assign udm = models.server[breadcrumbs?last?number]>
</#if>
<#-- A server model shows the device model it serves. -->
<#if !(udm.actualState)?? && (udm.model)??><#assign udm = udm.model></#if>
<h2>${udm.class.simpleName}</h2>
<table border="1">
<tr><td>Device</td><td>${(udm.deviceInfo.name)!"-"}</td></tr>
<tr><td>State</td><td>${(udm.actualState)!"-"}</td></tr>
<tr><td>Error</td><td>${(udm.error)!"-"}</td></tr>
<tr><td>Features</td><td><#list (udm.features)![] as f>${f}<#sep>, </#list></td></tr>
<tr><td>Plate stages</td><td><#list (udm.plateStages.list)![] as p>${p.name}: ${p.job.uiName}<#sep>, </#list></td></tr>
<tr><td>Open requests</td><td><#list (udm.openRequests.list)![] as r>${r}<#sep>, </#list></td></tr>
</table>
<h3>Jobs</h3>
<ul>
<#list (udm.jobList.list)![] as job><li>${job.string!job}</li><#else><li>none</li></#list>
</ul>
</body>
</html>
