<!DOCTYPE html>
<html>
<#include "pageHead.ftlh">
<#-- requestUri is "investigate" or "investigate/a/b"; objPath is the object's path below the root. -->
<#assign objPath = requestUri?remove_beginning("investigate")?remove_beginning("/")>
<h2>${actualObject.name} [${actualObject.typ}]</h2>
<p><a href="/${requestUri}?add=1">add to watch list</a></p>
<table border="1">
<tr><th>Name</th><th>Type</th><th>Value</th><th></th></tr>
<#list objectList as item>
<#assign itemPath = (objPath?has_content)?then(objPath + "/" + item.name, item.name)>
<tr>
<td><a href="/investigate/${itemPath}">${item.name}</a></td>
<td>${item.typ}</td>
<td>${item.value}</td>
<td><#if item.primitive><form action="/changeValue"><input type="hidden" name="var" value="${itemPath}"><input name="val" value="${item.value}"><input type="submit" value="set"></form></#if>
<#if item.specialUiLink != "NOSPECIALUI"><a href="/specialUi?temp=${item.specialUiLink}&amp;obj=${itemPath}">${item.specialUiLink}</a></#if></td>
</tr>
</#list>
</table>
</body>
</html>
