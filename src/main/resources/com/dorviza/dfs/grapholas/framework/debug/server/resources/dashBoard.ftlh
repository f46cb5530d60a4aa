<!DOCTYPE html>
<html>
<#include "pageHead.ftlh">
<h2>System</h2>
<#assign sys = models.sys>
<table border="1">
<tr><td>OS</td><td>${sys.OS!""} ${sys.OSVersion!""} (${sys.architecture!""})</td></tr>
<tr><td>Working dir</td><td>${sys.workingDir!""}</td></tr>
<tr><td>Free memory</td><td>${sys.freeMemory?c} bytes</td></tr>
<tr><td>Allocated memory</td><td>${sys.allocatedMemory?c} bytes</td></tr>
<tr><td>Used memory</td><td>${sys.usedMemory?c} bytes</td></tr>
<tr><td>Max memory</td><td>${sys.maxMemory?c} bytes</td></tr>
<tr><td>Memory usage</td><td>${sys.memoryUsage?string("0.0")} %</td></tr>
<tr><td>Processor usage (VM)</td><td>${sys.processUsage?string("0.0")} %</td></tr>
<tr><td>Processor usage (system)</td><td>${sys.systemUsage?string("0.0")} %</td></tr>
</table>
<p>Auto refresh: ${htmlSets.autoRefresh?c} s
<a href="/setHtml?name=autorefresh&amp;val=on">on</a> <a href="/setHtml?name=autorefresh&amp;val=off">off</a></p>
<h2>JVM properties</h2>
<ul>
<#list sys.jvmProperties as prop><li>${prop}</li></#list>
</ul>
</body>
</html>
