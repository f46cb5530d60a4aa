<!DOCTYPE html>
<html>
<#include "pageHead.ftlh">
<h2>Logs</h2>
<p><a href="/log?clear=1">clear</a></p>
<table border="1">
<tr><th>Level</th><th>Message</th></tr>
<#list models.logs as log>
<tr><td>${log.logLevel}</td><td>${log.message!""}</td></tr>
<#else>
<tr><td colspan="2">No logs kept; they are kept while debugging is on (-da or -d debugutil).</td></tr>
</#list>
</table>
</body>
</html>
